/*
 * Serves one File as a Source, reading its URL, contents, timestamp and size from disk on every
 * call with nothing cached, so a change on disk shows on the next call.
 */
package com.wk.startup.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A class or resource held in a plain file, as DirClassFinder finds it.
 */
public class FileSource implements Source {

    private final File file;

    public FileSource(File file) {
        this.file = file;
    }

    public URL getURL() {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException mfe) {
            // The trace is printed and null returned, so callers of getURL get null instead of an
            // exception.
            mfe.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole file. Returns null on I/O failure.
     */
    public byte[] getBytes() {
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            return input.readAllBytes();
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on success and failure alike; an exception from close is dropped so it cannot
            // replace the bytes or null already being returned.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * File.lastModified and File.length both return 0 when the file is missing or unreadable,
     * rather than throwing.
     */
    public long lastModified() {
        return file.lastModified();
    }

    public long length() {
        return file.length();
    }

    public String toString() {
        return file.getPath();
    }

}
