/*
 * Builds the value for a key; HashCache.get calls it on misses.
 */
package com.wk.cache;

public interface CacheObjectCreator<K, V> {

    public V create(K key);
}
