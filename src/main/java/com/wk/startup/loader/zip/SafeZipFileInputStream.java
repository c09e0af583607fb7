/*
 * Wraps the stream for one entry of a ZipFile and closes that ZipFile when the stream is closed,
 * so a caller who holds only the stream still releases the archive.
 */
package com.wk.startup.loader.zip;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SafeZipFileInputStream extends java.io.FilterInputStream {
    private ZipFile zf;
    private ZipEntry zipentry;
    private boolean closed = false;

    public SafeZipFileInputStream(ZipFile zipfile, ZipEntry zipentry) throws IOException {
        super(zipfile.getInputStream(zipentry));
        this.zf = zipfile;
        this.zipentry = zipentry;
    }

    /**
     * The entry stream is closed first and its IOException is held back until zf is closed and
     * closed is set; if zf.close() throws, that exception propagates instead.
     */
    public void close() throws IOException {
        IOException exp = null;
        try {
            super.close();
        } catch (IOException ex) {
            exp = ex;
        }
        // 当流关闭后同时关闭 zip，super.close() 的异常先记下，待 zip 关闭后再拋出
        try {
            zf.close();
        } finally {
            closed = true;
        }

        // 拋出  super.close() 发生的异常
        if (exp != null)
            throw exp;
    }
}
