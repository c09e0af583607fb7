/*
 * One entry of a zip or jar file, exposed as a Source. No archive handle is held between calls:
 * each read opens its own ZipFile from the stored File and closes it when done, so the archive can
 * be replaced between reads. The URL uses the zip scheme with Handler as its stream handler, and
 * the reported modification time is that of the whole archive.
 */
package com.wk.startup.loader;

import com.wk.startup.loader.zip.Handler;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipSource implements Source {

    private final File zf;
    private final ZipEntry ze;
    private final String jarfileURL;

    static {
        // Handler setup errors are printed and swallowed so this class still initializes.
        try {
            Handler.init();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public ZipSource(File zipfile, ZipEntry zipentry) {
        zf = zipfile;
        ze = zipentry;
        String url = null;
        try {
            url = zipfile.getCanonicalFile().toURL().toString();
        } catch (IOException e) {
        }
        jarfileURL = url;
    }

    /**
     * Each call opens a separate ZipFile; if the entry stream cannot be obtained, that ZipFile is
     * closed here and the error rethrown.
     */
    public InputStream getInputStream() throws IOException {
        final ZipFile zfile = new ZipFile(zf);
        try {
            // the zip file stays open until the returned stream is closed
            return new FilterInputStream(zfile.getInputStream(ze)) {
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        zfile.close();
                    }
                }
            };
        } catch (IOException e) {
            try {
                zfile.close();
            } catch (IOException ce) {
                // ignore
            }
            throw e;
        }
    }

    public URL getURL() {
        try {
            // The URL path is the archive path with '/' separators, then "!/" and the entry name;
            // C:\lib\a.jar with entry com/x/A.class gives C:/lib/a.jar!/com/x/A.class.
            return new URL("zip", "", -1, zf.getPath().replace(File.separatorChar, '/') + "!/" + ze.getName(), new Handler());
        } catch (MalformedURLException mfe) {
            mfe.printStackTrace();
            return null;
        }
    }

    public byte[] getBytes() {
        // Sizes the buffer from the entry's recorded uncompressed size, and loops because a single
        // read may return fewer bytes.
        int len = (int) length();
        byte[] buff = new byte[len];

        ZipFile zfile = null;
        InputStream input = null;
        try {
            zfile = new ZipFile(zf);
            input = zfile.getInputStream(ze);
            for (int i = 0; i < len;) {
                int n = input.read(buff, i, len - i);
                if (n < 0) {
                    throw new IOException("Unexpected end of entry " + ze.getName());
                }
                i += n;
            }
            return buff;

        } catch (IOException e) {
            // Any read failure, including an entry shorter than its recorded size, yields null
            // instead of an exception.
            return null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (zfile != null) {
                    zfile.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public long lastModified() {
        // The archive's time, shared by all of its entries.
        return zf.lastModified();
    }

    public long length() {
        return ze.getSize();
    }

    public String toString() {
        if (zf != null) {
            return zf.getPath();
        } else {
            return "ZIP file " + getURL();
        }
    }

    public ZipEntry getEntry() {
        return ze;
    }

}
