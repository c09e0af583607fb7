package com.wk.startup.loader;

import java.net.URL;

/**
 * A located class or resource, read as bytes and checked for staleness through lastModified.
 */
public interface Source {

    public URL getURL();

    public byte[] getBytes();

    public long lastModified();

    public long length();

}
