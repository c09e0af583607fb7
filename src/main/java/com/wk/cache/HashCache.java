/*
 * Thread-safe cache that fills itself lazily. get looks up the key's CacheEntry or installs an
 * empty one with putIfAbsent, and that entry then creates its value once through the
 * CacheObjectCreator under its own lock. A null result from the creator is stored as NULL_VALUE,
 * so a key that produced null is not built again. find, remove, visitAll and the iterators read
 * entries without ever creating a value.
 */
package com.wk.cache;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class HashCache<K, V> implements Cache<K, V>{

    private final ConcurrentMap<K, CacheEntry<V>> map;

    private final CacheObjectCreator<K, V> coc;

    private final boolean sync_creator;

    public HashCache(CacheObjectCreator<K, V> coc) {
        this(coc, true);
    }

    public HashCache(CacheObjectCreator<K, V> coc, boolean sync_creator) {
        this.coc = coc;
        this.sync_creator = sync_creator;

        map = new ConcurrentHashMap<K, CacheEntry<V>>();
    }

    /**
     * Marker stored in place of a created null, because a null field in CacheEntry means the value
     * has not been created yet.
     */
    final static Object NULL_VALUE = new Object();

    static <T> T maskNull(T value) {
        return (value == null ? (T)NULL_VALUE : value);
    }

    static <T> T unmaskNull(T value) {
        return (value == NULL_VALUE ? null : value);
    }

    public V find(K key) {
        if (key == null)
            throw new NullPointerException();

        final CacheEntry<V> entry = map.get(key);
        return (entry != null ? entry.getValue() : null);
    }

    public V get(K key) {
        if (key == null)
            throw new NullPointerException();

        CacheEntry<V> entry = map.get(key);
        if (entry == null) {
            entry = new CacheEntry<V>();
            // If another thread installed an entry first, use that one, so both threads share a
            // single creation.
            final CacheEntry<V> old = map.putIfAbsent(key, entry);
            if (old != null) {
                entry = old;
            }
        }

        return entry.getValue(coc, key);
    }

    public V remove(K key) {
        final CacheEntry<V> entry = map.remove(key);
        return (entry != null ? entry.getValue() : null);
    }

    public int size() {
        return map.size();
    }

    public void visitAll(CacheVisitor<K, V> cv) {
        for (final Iterator<Map.Entry<K, CacheEntry<V>>> it =
                map.entrySet().iterator(); it.hasNext();) {
            final Map.Entry<K, CacheEntry<V>> en = it.next();

            final CacheEntry<V> entry = en.getValue();
            final V value = entry.getValue();
            // Skips keys whose value is not created yet and keys whose creator returned null,
            // since getValue unmasks both to null.
            if (value == null) {
                continue;
            }

            final int status = cv.visit(en.getKey(), value);
            if (status == CacheVisitor.BREAK) {
                break;
            }
        }
    }

    public Iterator<K> keyIterator() {
        return map.keySet().iterator();
    }

    private static class ValueIterator<V> implements Iterator<V> {

        private final Iterator<CacheEntry<V>> itc;

        public ValueIterator(Iterator<CacheEntry<V>> itc) {
            this.itc = itc;
        }

        public boolean hasNext() {
            return itc.hasNext();
        }

        /**
         * Yields null for entries whose value is not created yet, whereas visitAll skips them.
         */
        public V next() {
            return itc.next().getValue();
        }

        public void remove() {
            itc.remove();
        }
    }

    public Iterator<V> valueIterator() {
        return new ValueIterator<V>(map.values().iterator());
    }

    private static class CacheEntry<V> {

        private volatile V value;

        public V getValue() {
            return unmaskNull(value);
        }

        /**
         * Double-checked creation: the volatile read avoids locking once a value is set, and the
         * recheck inside the lock makes the creator run at most once per entry. For example, if
         * two threads miss together, the second to lock sees the masked value and returns it.
         */
        public <K> V getValue(CacheObjectCreator<K, V> coc, K key) {
            if (value != null) {
                return unmaskNull(value);
            }

            synchronized (this) {
                if (value == null) {
                    final V v = coc.create(key);
                    value = maskNull(v);
                    return v;
                }

                return unmaskNull(value);
            }
        }
    }
}
