/*
 * Serves resources from one zip or jar file through an in-memory index of entry names, falling
 * back to the finder from the archive's manifest Class-Path. The index and the manifest finder are
 * rebuilt whenever the file's modification time differs from the one last indexed, and every
 * lookup checks this first, so a replaced archive is picked up on the next request. Matches are
 * returned as ZipSource objects that reopen the archive when read.
 */
package com.wk.startup.loader;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipClassFinder implements ClassFinder {

    private String path;
    private File file = null;
    private long lastModify;

    private char sep = File.separatorChar;
    private ClassFinder manifestFinder = null;

    /**
     * Entry name, '/'-separated as stored in the archive, to its ZipEntry; filled only by
     * getEntries.
     */
    Map<String, ZipEntry> entries = new HashMap<String, ZipEntry>();

    public ZipClassFinder(String path) {
        File file = new File(path);
        // A missing file leaves file null, and every lookup then returns null.
        if (file.exists()) {
            this.file = file;
            this.path = file.getPath();
            checkModified();
        }
    }

    /**
     * Runs from the constructor and before each lookup; since lastModify starts at 0, the first
     * call indexes whenever the file reports a nonzero time.
     */
    private void checkModified() {
        long modifyTime = file.lastModified();
        if (modifyTime != lastModify) {
            lastModify = modifyTime;
            manifestFinder = getManifestFinder();
            entries.clear();
            getEntries(file);
        }
    }

    private void getEntries(File file) {
        ZipFile zfile = null;
        try {
            zfile = new ZipFile(file);
            Enumeration<? extends ZipEntry> ets = zfile.entries();
            while (ets.hasMoreElements()) {
                ZipEntry entry = ets.nextElement();
                entries.put(entry.getName(), entry);
            }
        } catch (IOException e) {
            // index again on the next lookup
            lastModify = 0;
        } finally {
            if (zfile != null) {
                try {
                    zfile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public Source getClassSource(String className) {
        if (file == null) {
            return null;
        }
        if (className == null || className.equals("")) {
            return null;
        }

        String name = className.replace('.', '/') + ".class";
        return getSource0(name);
    }

    public Source getSource(String resource) {
        if (file == null) {
            return null;
        }
        if (resource == null || resource.equals("")) {
            return null;
        }
        return getSource0(resource);
    }

    private Source getSource0(String resource) {
        checkModified();

        // Callers may pass platform separators, but zip entry names use '/'.
        String name = resource.replace(sep, '/');
        ZipEntry ze = entries.get(name);

        if (ze != null) {
            return new ZipSource(file, ze);
        } else if (manifestFinder != null) {
            return manifestFinder.getSource(resource);
        } else {
            return null;
        }
    }

    private ClassFinder getManifestFinder() {
        ZipFile zfile = null;
        try {
            zfile = new ZipFile(file);
            // Any IOException while opening the archive or reading its manifest just disables the
            // fallback.
            return ClassFinderUtil.getManifestFinder(zfile);
        } catch (IOException e) {
            return null;
        } finally {
            if (zfile != null) {
                try {
                    zfile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Nothing to release: every ZipFile opened here is closed before its method returns.
     */
    public void close() {
    }

    public String toString() {
        return "ZipClassFinder@" + hashCode() + "(" + path + ")";
    }

}
