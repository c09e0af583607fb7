/*
 * Read-write cache whose entries expire a fixed number of milliseconds after put. Each value is
 * wrapped in a Value that records its creation time, and find and get compare that time with the
 * current time. An expired value is cleared inside its wrapper but the key stays in the map. size,
 * keyIterator, remove, visitAll and valueIterator read without the timeout check.
 */
package com.wk.cache;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RWTimeoutHashCache<K, V> implements RWCache<K, V> {

    protected final Map<K, Value<V>> map;

    /**
     * Lifetime in milliseconds, compared against differences of System.currentTimeMillis.
     */
    protected final int timeout;

    public RWTimeoutHashCache(final int timeout) {
        if (timeout <= 0) {
            throw new IllegalArgumentException(
                    "Timeout must great than zero");
        }
        this.timeout = timeout;
        this.map = new ConcurrentHashMap<K, Value<V>>();
    }

    public V find(K key) {
        final Value<V> v = map.get(key);
        return (v != null ? v.get(timeout) : null);
    }

    public V get(K key) {
        final Value<V> v = map.get(key);
        return (v != null ? v.get(timeout) : null);
    }
    
    public V remove(K key) {
        final Value<V> v = map.remove(key);
        return (v != null ? v.get() : null);
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }

    public void put(K key, V value) {
        // Each put restarts the lifetime, because the new Value records the current time.
        map.put(key, new Value<V>(value));
    }

    public void visitAll(CacheVisitor<K, V> cv) {
        for (final Iterator<Map.Entry<K, Value<V>>> it =
                map.entrySet().iterator(); it.hasNext();) {
            final Map.Entry<K, Value<V>> en = it.next();
            final int status =
                    cv.visit(en.getKey(), en.getValue().get());
            if (status == CacheVisitor.BREAK) {
                break;
            }
        }
    }

    public Iterator<K> keyIterator() {
        return map.keySet().iterator();
    }

    public Iterator<V> valueIterator() {
        return new ValueIterator<V>(map.values()
            .iterator());
    }

    static class ValueIterator<V> implements Iterator<V> {

        private final Iterator<Value<V>> vit;

        public ValueIterator(Iterator<Value<V>> vit) {
            this.vit = vit;
        }

        public boolean hasNext() {
            return vit.hasNext();
        }

        public V next() {
            return vit.next().get();
        }

        public void remove() {
            vit.remove();
        }
    }

    static class Value<V> {

        private V value;

        final long create_time;

        public Value(V value) {
            this.value = value;
            this.create_time = System.currentTimeMillis();
        }

        /**
         * An entry stays live while its age is at most timeout. With timeout 1000 and create_time
         * 5000, a call at 6000 returns the value, while one at 6001 clears it and returns null,
         * and later get() calls then also return null.
         */
        public V get(int timeout) {
            final long now = System.currentTimeMillis();
            
            if (now - create_time > timeout) {
                value = null; 
                return null;
            }

            return value;
        }

        public V get() {
            return value;
        }
    }
}
