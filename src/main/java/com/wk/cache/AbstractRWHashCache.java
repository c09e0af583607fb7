package com.wk.cache;

import java.util.Iterator;
import java.util.Map;

/**
 * Read-write cache over a concurrent map chosen by the subclass. No creator and no expiry: get and
 * find both return only what was put. The map takes no null values, so callers mask null results
 * themselves.
 */
public abstract class AbstractRWHashCache<K, V> implements RWCache<K, V> {

    protected final Map<K, V> map;

    protected AbstractRWHashCache(Map<K, V> map) {
        this.map = map;
    }

    public V get(K key) {
        return map.get(key);
    }

    /**
     * Same as get.
     */
    public V find(K key) {
        return map.get(key);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    public void put(K key, V value) {
        map.put(key, value);
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }

    public void visitAll(CacheVisitor<K, V> cv) {
        for (final Iterator<Map.Entry<K, V>> it = map.entrySet().iterator(); it.hasNext();) {
            final Map.Entry<K, V> en = it.next();
            final int status = cv.visit(en.getKey(), en.getValue());
            if (status == CacheVisitor.BREAK) {
                break;
            }
        }
    }

    public Iterator<K> keyIterator() {
        return map.keySet().iterator();
    }

    public Iterator<V> valueIterator() {
        return map.values().iterator();
    }
}
