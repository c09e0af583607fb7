/*
 * Cache that also accepts direct writes with put and can be emptied.
 */
package com.wk.cache;

public interface RWCache<K, V> extends Cache<K, V>{

    public void put(K key, V value);

    public void clear();
}
