/*
 * Serves zip URLs by splitting the URL's file part at the first "!/", so "/tmp/a.zip!/conf/x.xml"
 * opens archive /tmp/a.zip (with '/' turned into the platform separator) and reads entry
 * conf/x.xml. Each call opens a new ZipFile, which the returned SafeZipFileInputStream then owns.
 */
package com.wk.startup.loader.zip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ZipURLConnection extends URLConnection {
    public ZipURLConnection(URL url) {
        super(url);
    }

    public void connect() throws IOException {
    }

    public InputStream getInputStream() throws IOException {
        ZipFile zip = null;
        ZipEntry entry = null;

        String resource = this.url.getFile();
        int iPos = resource.indexOf("!/");

        if (iPos != -1) {
            zip = new ZipFile(new File(resource.substring(0, iPos).replace('/', File.separatorChar)));
            entry = zip.getEntry(resource.substring(iPos + 2, resource.length()));
        }

        // A URL without "!/", or one naming an absent entry, ends in FileNotFoundException, and
        // the archive is closed first if it was opened.
        if (entry == null) {
            if (zip != null) {
                zip.close();
            }
            throw new FileNotFoundException(this.url.toString());
        }

        return new SafeZipFileInputStream(zip, entry);
    }

}
