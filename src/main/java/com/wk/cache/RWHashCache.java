/*
 * Read-write cache that passes AbstractRWHashCache a ConcurrentHashMap, pre-sized with
 * initialCapacity when one is given.
 */
package com.wk.cache;

import java.util.concurrent.ConcurrentHashMap;

public final class RWHashCache<K, V> extends AbstractRWHashCache<K, V> implements RWCache<K, V>{
    
    public RWHashCache() {
        super(new ConcurrentHashMap<K, V>());
    }
    
    public RWHashCache(int initialCapacity) {
        super(new ConcurrentHashMap<K, V>(initialCapacity));
    }
}
