/*
 * A child-first class loader that defines classes from a PathClassFinder's sources after clearing
 * the final modifier on each class and its methods, and tracks whether anything it served has
 * changed on disk. Every class and resource it serves is recorded with the modification time seen
 * then; upToDate compares those against current times, throttled by checkInterval. Once a change
 * is seen the loader stays stale, and newClassLoader returns a fresh loader over the same finder
 * and parent for the caller to switch to.
 */
package com.wk.startup.loader;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VFrameClassLoader extends URLClassLoader {

    /**
     * Maps class and resource names to the source and its modification time when served; the basis
     * for the staleness check.
     */
    private final Map<String, SourceInfo> cache = new HashMap<String, SourceInfo>(1024);
    /**
     * Sticky flag: set false at the first detected change and never reset, so a stale loader stays
     * stale.
     */
    private boolean upTodate;
    private long lastChecked;

    private final PathClassFinder finder;
    /**
     * Milliseconds between disk checks in upToDate; negative disables checking and zero checks on
     * every call.
     */
    private final int checkInterval;

    static class SourceInfo {
        final Source source;
        final long last_modify_time;

        public SourceInfo(Source source, long last_modify_time) {
            this.source = source;
            this.last_modify_time = last_modify_time;
        }
    }

    public VFrameClassLoader(PathClassFinder finder, ClassLoader parent, int checkInterval) {
        // A null parent is replaced by the system loader, so getParent is never null below.
        super(finder.getURLs(), (parent != null) ? parent : ClassLoader.getSystemClassLoader());

        this.finder = finder;
        this.checkInterval = checkInterval;
        upTodate = true;
        lastChecked = System.currentTimeMillis();
    }

    /**
     * Child-first: the finder's path is searched before the parent, so its classes win over copies
     * the parent could supply. The lock also guards the cache update made inside findClass.
     */
    protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class c = findLoadedClass(name);
        if (c == null) {
            try {
                c = findClass(name);
            } catch (ClassNotFoundException e) {
                ClassLoader parent = this.getParent();
                if (parent != null) {
                    c = parent.loadClass(name);
                }
            }
        }
        if (resolve) {
            resolveClass(c);
        }
        return c;
    }

    protected Class findClass(String className) throws ClassNotFoundException {
        Source source = finder.getClassSource(className);
        if (source != null) {
            Class clazz = reallyLoadClass(source, className);
            // Records the time the source had when loaded; upToDate treats any later difference as
            // a change.
            cache.put(className, new SourceInfo(source, source.lastModified()));
            return clazz;
        }
        throw new ClassNotFoundException(className);
    }

    private Class reallyLoadClass(Source source, String className) {
        byte[] classData = source.getBytes();
        // Alters classData in place before defineClass, so the defined class and its methods are
        // no longer final.
        removeFinal(classData);
        return defineClass(className, classData, 0, classData.length);
    }

    public URL findResource(String resource) {
        Source source = finder.getSource(resource);
        if (source != null) {
            synchronized (this) {
                cache.put(resource, new SourceInfo(source, source.lastModified()));
            }
            return source.getURL();
        }
        return null;
    }

    /**
     * Shares the finder, so the new loader searches the same path with an empty cache and a fresh
     * check clock.
     */
    public VFrameClassLoader newClassLoader() {
        return new VFrameClassLoader(finder, getParent(), checkInterval);
    }

    /**
     * Example with checkInterval 5000 and lastChecked at 0: a call at 3000 returns true without
     * scanning, and a call at 6000 rescans every cached source. For zip entries lastModified is
     * the archive's time, so rewriting a jar flags every class loaded from it.
     */
    public synchronized boolean upToDate() {
        if (!upTodate) {
            return false;
        }
        if (checkInterval < 0) {
            return true;
        } else if (checkInterval > 0) {
            long now = System.currentTimeMillis();
            if (now - lastChecked < checkInterval) {
                return true;
            }
        }

        lastChecked = System.currentTimeMillis();
        // A single differing timestamp, newer or older, ends the scan and marks the loader stale.
        for (Iterator<Map.Entry<String, SourceInfo>> iterator = cache.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, SourceInfo> entry = iterator.next();
            SourceInfo info = entry.getValue();
            long ctime = info.source.lastModified();
            long ltime = info.last_modify_time;
            if (ctime != ltime) {
                upTodate = false;
                return false;
            }
        }
        return true;
    }

    public String toString() {
        return "VFrameClassLoader@" + hashCode() + "\nCheckInterval=" + checkInterval + "\n" + "(" + finder + ")\n"
                + "parent=" + getParent();
    }

    /**
     * Cursor over a byte array that reads and writes big-endian unsigned values as the class file
     * format stores them; skip accepts negative sizes to step back.
     */
    private static class ByteArray {
        private final byte[] data;
        private int offset;

        public ByteArray(byte[] data) {
            this.data = data;
        }

        public int get_u1() {
            return data[offset++] & 0xFF;
        }

        public int get_u2() {
            int b1 = data[offset++] & 0xFF;
            int b2 = data[offset++] & 0xFF;
            return (b1 << 8) | b2;
        }

        public int get_u4() {
            int b1 = data[offset++] & 0xFF;
            int b2 = data[offset++] & 0xFF;
            int b3 = data[offset++] & 0xFF;
            int b4 = data[offset++] & 0xFF;
            return (b1 << 24) | (b2 << 16) | (b3 << 8) | (b4);
        }

        public void put_u2(int value) {
            data[offset++] = (byte) (value >>> 8);
            data[offset++] = (byte) value;
        }

        public void skip(int size) {
            offset += size;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }

    private static final int CONSTANT_Class = 7;
    private static final int CONSTANT_Fieldref = 9;
    private static final int CONSTANT_Methodref = 10;
    private static final int CONSTANT_InterfaceMethodref = 11;
    private static final int CONSTANT_String = 8;
    private static final int CONSTANT_Integer = 3;
    private static final int CONSTANT_Float = 4;
    private static final int CONSTANT_Long = 5;
    private static final int CONSTANT_Double = 6;
    private static final int CONSTANT_NameAndType = 12;
    private static final int CONSTANT_Utf8 = 1;

    private static final int ACC_FINAL = 0x0010; //for class type modifier. class,field,method

    /**
     * Walks the class file layout just far enough to reach the class and method access flags,
     * clearing ACC_FINAL in each. Field flags are read past unchanged, and the class attributes
     * after the methods are not visited.
     */
    public static void removeFinal(byte[] classData) {
        ByteArray buffer = new ByteArray(classData);
        buffer.skip(8);
        // Skips the magic number and both version words (8 bytes); the constant pool holds count -
        // 1 slots.
        int cp_count = buffer.get_u2() - 1;
        for (int i = 0; i < cp_count; i++) {
            int tag = buffer.get_u1();
            switch (tag) {
            case CONSTANT_Utf8: {
                int len = buffer.get_u2();
                buffer.skip(len);
                break;
            }
            case CONSTANT_Integer:
            case CONSTANT_Float: {
                buffer.skip(4);
                break;
            }
            case CONSTANT_Long:
            case CONSTANT_Double: {
                buffer.skip(8);
                // Long and Double occupy two pool slots, so the index advances twice.
                i++;
                break;
            }
            case CONSTANT_Class: {
                buffer.skip(2);
                break;
            }
            case CONSTANT_String: {
                buffer.skip(2);
                break;
            }
            case CONSTANT_Methodref:
            case CONSTANT_Fieldref:
            case CONSTANT_InterfaceMethodref: {
                buffer.skip(4);
                break;
            }
            case CONSTANT_NameAndType: {
                buffer.skip(4);
                break;
            }
            case 15: { // MethodHandle
                buffer.skip(3);
                break;
            }
            case 16: // MethodType
            case 19: // Module
            case 20: { // Package
                buffer.skip(2);
                break;
            }
            case 17: // Dynamic
            case 18: { // InvokeDynamic
                buffer.skip(4);
                break;
            }
            // Other tags abort the load.
            default: {
                throw new RuntimeException("unknown constant tag " + tag);
            }
            }

        }

        // Steps back over the flags just read and rewrites them without ACC_FINAL.
        int cls_access_flag = buffer.get_u2();
        if ((cls_access_flag & ACC_FINAL) != 0) {
            buffer.skip(-2);
            buffer.put_u2(cls_access_flag & ~ACC_FINAL);
        }
        // Skips the this_class and super_class indexes.
        buffer.skip(4);

        int interface_count = buffer.get_u2();
        buffer.skip(2 * interface_count);

        int fields_count = buffer.get_u2();
        for (int i = 0; i < fields_count; i++) {
            // Each field's access, name and descriptor indexes (6 bytes), then its attributes,
            // skipped by their declared lengths.
            buffer.skip(6);
            int attributes_count = buffer.get_u2();
            for (int j = 0; j < attributes_count; j++) {
                buffer.skip(2);
                int attribute_length = buffer.get_u4();
                buffer.skip(attribute_length);
            }
        }

        int methods_count = buffer.get_u2();
        for (int i = 0; i < methods_count; i++) {
            int method_access_flag = buffer.get_u2();
            if ((method_access_flag & ACC_FINAL) != 0) {
                buffer.skip(-2);
                buffer.put_u2(method_access_flag & ~ACC_FINAL);
            }
            // Skips the name and descriptor indexes.
            buffer.skip(4);
            int attributes_count = buffer.get_u2();
            for (int j = 0; j < attributes_count; j++) {
                buffer.skip(2);
                int attribute_length = buffer.get_u4();
                buffer.skip(attribute_length);
            }
        }
    }

}
