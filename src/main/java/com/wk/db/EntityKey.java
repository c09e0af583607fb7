/*
 * Wraps an array of key values as one map key, comparing arrays element by element and caching its
 * hash and text form.
 */
package com.wk.db;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Arrays;

/* 多个主键Key对象 */
public class EntityKey implements Serializable {
    private final Object[] key;
    private transient int hashcode;
    private String keystr;

    private static final long serialVersionUID = 123L;

    public EntityKey(Object[] key) {
        this.key = key;
        // The hash is computed once here, so no element may be null and the array must not change
        // afterward.
        hashcode = computeHashCode();
    }

    private int computeHashCode() {
        int hashcode = 0;
        Object[] key = this.key;
        for (int i = 0, size = key.length; i < size; i++) {
            // Each step shifts the hash left 8 bits and ORs in the next element's hash; element
            // hashes 1 and 2 give 1, then 258.
            hashcode = key[i].hashCode() | (hashcode << 8);
        }
        return hashcode;
    }

    public Object[] getKey() {
        return (key);
    }

    public int hashCode() {
        return hashcode;
    }

    public String toString() {
        if (keystr == null) {
            int size = key.length;
            StringBuilder sb = new StringBuilder(size * 16);
            // Elements are joined by commas; at least one element is expected.
            for (int i = 0; i < size - 1; i++) {
                sb.append(key[i]);
                sb.append(',');
            }
            sb.append(key[size - 1].toString());
            keystr = sb.toString();
        }
        return keystr;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof EntityKey)) return false;
        EntityKey enkey = (EntityKey) obj;
        return Arrays.equals(key, enkey.key);
    }

    private Object readResolve() throws ObjectStreamException {
        // hashcode is transient, so it is rebuilt after deserialization.
        hashcode = computeHashCode();
        return this;
    }
}
