/*
 * Turns a path-list string into an ordered chain of per-entry finders, a DirClassFinder for each
 * directory and a ZipClassFinder for each regular file, and answers each lookup with the first
 * entry that matches. flags and cfs are parallel arrays indexed like classpath: cfs[i] is set
 * exactly when flags[i] is not NOT_EXIST, which is why every loop checks the flag before touching
 * cfs. The URLs of existing entries are collected for use as a URLClassLoader's search path.
 */
package com.wk.startup.loader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PathClassFinder implements ClassFinder {

    private final String classpathStr;
    private final String[] classpath;
    private final URL[] urls;
    protected final int[] flags;
    protected ClassFinder[] cfs;

    protected final static int NOT_EXIST = 0;
    protected final static int ZIP = 1;
    protected final static int DIR = 2;

    public PathClassFinder(String path) {
        this.classpathStr = path;
        // On ':' platforms the colon also separates entries; elsewhere it is kept so drive letters
        // such as C:\lib survive. Spaces around separators are dropped.
        if (File.pathSeparatorChar == ':') {
            this.classpath = path.split("[ ]*[;:,][ ]*");
        } else {
            this.classpath = path.split("[ ]*[;,][ ]*");
        }

        int len = classpath.length;
        this.flags = new int[len];
        this.cfs = new ClassFinder[len];

        List<URL> lists = new ArrayList<URL>();
        for (int i = 0; i < len; i++) {
            File file = new File(classpath[i]);
            try {
                // Entries are canonicalized first; a failure there, a missing file, or something
                // that is neither directory nor file leaves the flag at NOT_EXIST.
                classpath[i] = file.getCanonicalPath();
                if (!file.exists()) {
                    flags[i] = NOT_EXIST;
                    continue;
                } else {
                    // Every existing entry contributes a URL, in path order; a toURL failure just
                    // omits it.
                    addURL(lists, file);
                    if (file.isDirectory()) {
                        flags[i] = DIR;
                        cfs[i] = new DirClassFinder(classpath[i]);
                    } else if (file.isFile()) {
                        flags[i] = ZIP;
                        cfs[i] = new ZipClassFinder(classpath[i]);
                    }
                }
            } catch (IOException e) {
                flags[i] = NOT_EXIST;
            }
        }
        this.urls = lists.toArray(new URL[lists.size()]);
    }

    private void addURL(List<URL> lists, File file) {
    	try {
            lists.add(file.toURL());
        } catch (MalformedURLException e) {}
    }

    public String getClassPath() {
        return classpathStr;
    }

    public URL[] getURLs() {
        // Returns the internal array itself, not a copy.
        return urls;
    }

    public Source getClassSource(String className) {
        if (className == null || className.equals("")) {
            return null;
        }
        Source source = null;
        // Entries are tried in path order, so an earlier entry shadows later ones holding the same
        // class.
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] == NOT_EXIST) {
                continue;
            }
            source = cfs[i].getClassSource(className);
            if (source != null) {
                break;
            }
        }
        return source;
    }

    public Source getSource(String resource) {
        if (resource == null || resource.equals("")) {
            return null;
        }
        Source source = null;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] == NOT_EXIST) {
                continue;
            }
            source = cfs[i].getSource(resource);
            if (source != null) {
                break;
            }
        }
        return source;
    }

    public ClassFinder getManifestFinder() {
        return null;
    }

    public void close() {
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] == NOT_EXIST) {
                continue;
            }
            cfs[i].close();
        }
    }

    public String toString() {
        return "PathClassFinder@" + hashCode() + "(" + classpathStr + ")";
    }

}
