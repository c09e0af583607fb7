/*
 * Contract for finding a resource or class file's Source by name.
 */
package com.wk.startup.loader;

public interface ClassFinder {

    public Source getSource(String resource);

    public Source getClassSource(String className);

    public void close();

}
