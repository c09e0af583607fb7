/*
 * Resolves resources as files under one root directory, falling back to the finder built from that
 * directory's own manifest Class-Path. The manifest finder is created once in the constructor, so
 * later edits to the manifest are not seen.
 */
package com.wk.startup.loader;

import java.io.File;
import java.io.IOException;

public class DirClassFinder implements ClassFinder {

    private String path;
    private char sep = File.separatorChar;

    private ClassFinder manifestFinder = null;

    public DirClassFinder(String path) {
        this.path = path;
        // Guarantees a trailing separator so getSource can append the relative name directly.
        if (this.path.charAt(this.path.length() - 1) != sep) {
            this.path = this.path + sep;
        }
        manifestFinder = getManifestFinder();
    }

    public Source getClassSource(String className) {
        if (className == null || className.equals("")) {
            return null;
        }

        String name = className.replace('.', '/') + ".class";
        return getSource(name);
    }

    public Source getSource(String resource) {
        if (resource == null || resource.equals("")) {
            return null;
        }
        // Resource names use '/', so they are converted to the platform separator before joining;
        // a/B.class under /app/ becomes /app/a/B.class.
        String name = resource.replace('/', sep);
        name = path + name;
        File file = new File(name);
        if (file.exists()) {
            return new FileSource(file);
        } else if (manifestFinder != null) {
            return manifestFinder.getSource(resource);
        } else {
            return null;
        }
    }

    private ClassFinder getManifestFinder() {
        try {
            // An IOException while reading the manifest only disables the fallback.
            return ClassFinderUtil.getManifestFinder(new File(path));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Closes the manifest Class-Path finder, if any.
     */
    public void close() {
        if (manifestFinder != null) {
            manifestFinder.close();
        }
    }

    public String toString() {
        return "DirClassFinder@" + hashCode() + "(" + path + ")";
    }

}
