/*
 * Keeps a ConcurrentHashMap whose keys and values may be wrapped in weak or soft references that
 * share one queue. Writes turn the caller's key into its stored form with storeKey, reads with
 * lookupKey, and results are unwrapped by deref. A cleared reference makes its entry read as
 * absent. purge runs before each write and size, and removes those entries.
 */
package com.wk.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A ConcurrentMap whose keys and values are each held strongly, weakly or softly. An entry whose
 * key or value has been collected reads as absent and is dropped on the next write or size call.
 * Keys are compared with equals, as in ConcurrentHashMap. Null keys and values are refused.
 */
public class ConcurrentReferenceHashMap<K, V> extends AbstractMap<K, V> implements ConcurrentMap<K, V> {

    public static enum ReferenceType {
        STRONG, WEAK, SOFT
    }

    private final ReferenceType keyType;

    private final ReferenceType valueType;

    /**
     * Keys are the K itself (STRONG) or a KeyRef; values the V itself (STRONG) or a ValueRef.
     */
    private final ConcurrentHashMap<Object, Object> map;

    /**
     * Holds both key and value wrappers; purge tells them apart by whether the polled reference is
     * a ValueRef.
     */
    private final ReferenceQueue<Object> queue = new ReferenceQueue<Object>();

    public ConcurrentReferenceHashMap(ReferenceType keyType, ReferenceType valueType) {
        this(16, keyType, valueType);
    }

    /**
     * Null types are refused here, so the switches in storeKey and storeValue always see one of
     * the three constants.
     */
    public ConcurrentReferenceHashMap(int initialCapacity, ReferenceType keyType, ReferenceType valueType) {
        if (keyType == null || valueType == null) {
            throw new NullPointerException();
        }
        this.keyType = keyType;
        this.valueType = valueType;
        this.map = new ConcurrentHashMap<Object, Object>(initialCapacity);
    }

    /** Implemented by the key wrappers, so lookups and stored keys compare by their referents. */
    private interface KeyHolder {
        Object key();
    }

    /** Marks value wrappers and remembers the stored key of their entry. */
    private interface ValueRef {
        Object storedKey();
    }

    /**
     * Only another KeyHolder can be equal, and only while this holder's referent is alive. A
     * cleared holder then matches only itself by identity, which is how purge still removes it. A
     * differing hash ends the test before any referent is read.
     */
    private static boolean keyEquals(KeyHolder k, int hash, Object o) {
        if (k == o) {
            return true;
        }
        if (!(o instanceof KeyHolder) || o.hashCode() != hash) {
            return false;
        }
        final Object mine = k.key();
        return mine != null && mine.equals(((KeyHolder) o).key());
    }

    /** Wraps a key only for a lookup; never stored. */
    private static final class LookupKey implements KeyHolder {
        private final Object key;
        private final int hash;

        /**
         * Lets a plain caller key compare equal to stored WeakKey or SoftKey wrappers, which
         * accept only KeyHolders as equal.
         */
        LookupKey(Object key) {
            this.key = key;
            this.hash = key.hashCode();
        }

        public Object key() {
            return key;
        }

        public int hashCode() {
            return hash;
        }

        public boolean equals(Object o) {
            return keyEquals(this, hash, o);
        }
    }

    private static final class WeakKey extends WeakReference<Object> implements KeyHolder {
        private final int hash;

        WeakKey(Object key, ReferenceQueue<Object> q) {
            super(key, q);
            // The hash is taken once, while the key is alive. The entry thus keeps its bucket
            // after the referent is cleared, and purge can still find it.
            this.hash = key.hashCode();
        }

        public Object key() {
            return get();
        }

        public int hashCode() {
            return hash;
        }

        public boolean equals(Object o) {
            return keyEquals(this, hash, o);
        }
    }

    private static final class SoftKey extends SoftReference<Object> implements KeyHolder {
        private final int hash;

        SoftKey(Object key, ReferenceQueue<Object> q) {
            super(key, q);
            this.hash = key.hashCode();
        }

        public Object key() {
            return get();
        }

        public int hashCode() {
            return hash;
        }

        public boolean equals(Object o) {
            return keyEquals(this, hash, o);
        }
    }

    private static final class WeakValue extends WeakReference<Object> implements ValueRef {
        private final Object stored_key;

        /**
         * stored_key is the key in the form the map holds it, so purge can remove the entry by key
         * once this value is cleared.
         */
        WeakValue(Object stored_key, Object value, ReferenceQueue<Object> q) {
            super(value, q);
            this.stored_key = stored_key;
        }

        public Object storedKey() {
            return stored_key;
        }
    }

    private static final class SoftValue extends SoftReference<Object> implements ValueRef {
        private final Object stored_key;

        SoftValue(Object stored_key, Object value, ReferenceQueue<Object> q) {
            super(value, q);
            this.stored_key = stored_key;
        }

        public Object storedKey() {
            return stored_key;
        }
    }

    private Object lookupKey(Object key) {
        if (key == null) {
            throw new NullPointerException();
        }
        // Strong keys are held raw, so no wrapper is needed. Otherwise a LookupKey is used, which
        // is not a reference, so a read puts nothing on the queue.
        return keyType == ReferenceType.STRONG ? key : new LookupKey(key);
    }

    private Object storeKey(Object key) {
        if (key == null) {
            throw new NullPointerException();
        }
        switch (keyType) {
        case WEAK:
            return new WeakKey(key, queue);
        case SOFT:
            return new SoftKey(key, queue);
        default:
            return key;
        }
    }

    private Object storeValue(Object stored_key, Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        switch (valueType) {
        case WEAK:
            return new WeakValue(stored_key, value, queue);
        case SOFT:
            return new SoftValue(stored_key, value, queue);
        default:
            return value;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T deref(Object o) {
        // Unwraps a key or value wrapper to its referent, which is null once collected. Null and
        // strongly held objects come back as they are.
        return (T) ((o instanceof ValueRef || o instanceof KeyHolder) && o instanceof Reference ? ((Reference<?>) o).get() : o);
    }

    /**
     * Drops the entries whose key or value the collector has cleared.
     */
    private void purge() {
        Reference<?> ref;
        while ((ref = queue.poll()) != null) {
            if (ref instanceof ValueRef) {
                // only if the entry still holds this very value
                map.remove(((ValueRef) ref).storedKey(), ref);
            } else {
                // A cleared key wrapper equals only itself, so this removes exactly the entry
                // stored under it.
                map.remove(ref);
            }
        }
    }

    /**
     * Reads do not purge; a collected key or value gives null, as for a missing key.
     */
    public V get(Object key) {
        return deref(map.get(lookupKey(key)));
    }

    public boolean containsKey(Object key) {
        // Holds because null values are never stored, so null means missing or collected.
        return get(key) != null;
    }

    public V put(K key, V value) {
        purge();
        final Object k = storeKey(key);
        // Returns the previous value, or null if there was none or it had been collected.
        return deref(map.put(k, storeValue(k, value)));
    }

    public V putIfAbsent(K key, V value) {
        purge();
        final Object k = storeKey(key);
        final Object v = storeValue(k, value);
        // Loops because another thread may change the entry between calls. If replace fails
        // because someone stored a live value, the next round returns that value. If the entry was
        // purged meanwhile, putIfAbsent then succeeds.
        for (;;) {
            final Object old = map.putIfAbsent(k, v);
            if (old == null) {
                return null;
            }
            final V oldv = deref(old);
            if (oldv != null) {
                return oldv;
            }
            // the old value was collected: the entry counts as absent
            if (map.replace(k, old, v)) {
                return null;
            }
        }
    }

    public V remove(Object key) {
        purge();
        return deref(map.remove(lookupKey(key)));
    }

    public boolean remove(Object key, Object value) {
        purge();
        final Object k = lookupKey(key);
        final Object old = map.get(k);
        // Matches by equals on the unwrapped value; a collected value never matches.
        if (old == null || value == null || !value.equals(deref(old))) {
            return false;
        }
        // Removing with the very wrapper read above makes this fail if the entry changed in
        // between.
        return map.remove(k, old);
    }

    public boolean replace(K key, V oldValue, V newValue) {
        purge();
        final Object k = storeKey(key);
        final Object old = map.get(k);
        if (old == null || oldValue == null || !oldValue.equals(deref(old))) {
            return false;
        }
        // Gives false if another thread changed the entry after the get.
        return map.replace(k, old, storeValue(k, newValue));
    }

    public V replace(K key, V value) {
        purge();
        final Object k = storeKey(key);
        final Object v = storeValue(k, value);
        // Retries until the value read is the one swapped out, then returns it unwrapped. That is
        // null if it had been collected while its entry remained.
        for (;;) {
            final Object old = map.get(k);
            if (old == null) {
                return null;
            }
            if (map.replace(k, old, v)) {
                return deref(old);
            }
        }
    }

    public void clear() {
        map.clear();
        // Drains references whose entries are already gone, so later purges skip them.
        while (queue.poll() != null) {
            // the entries are gone already
        }
    }

    public int size() {
        // The count may still include entries whose referents were cleared but not yet queued.
        purge();
        return map.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    private Set<Map.Entry<K, V>> entry_set;

    /**
     * Weakly consistent, like ConcurrentHashMap's views. Entries collected meanwhile are skipped.
     * Entry.setValue writes through to the map.
     */
    public Set<Map.Entry<K, V>> entrySet() {
        // Built on first call and then reused. Its size and clear go to this map, and removal goes
        // through the iterator.
        if (entry_set == null) {
            entry_set = new AbstractSet<Map.Entry<K, V>>() {
                public Iterator<Map.Entry<K, V>> iterator() {
                    return new EntryIterator();
                }

                public int size() {
                    return ConcurrentReferenceHashMap.this.size();
                }

                public void clear() {
                    ConcurrentReferenceHashMap.this.clear();
                }
            };
        }
        return entry_set;
    }

    /**
     * Reads the backing iterator one entry ahead, skipping entries whose key or value was
     * collected. It keeps the raw stored key so remove can delete by it.
     */
    private final class EntryIterator implements Iterator<Map.Entry<K, V>> {
        private final Iterator<Map.Entry<Object, Object>> it = map.entrySet().iterator();
        private Map.Entry<K, V> next;
        private Object next_stored_key;
        private Object last_stored_key;

        public boolean hasNext() {
            // The unwrapped key and value are held strongly in the buffered entry, so they cannot
            // vanish between hasNext and next.
            while (next == null && it.hasNext()) {
                final Map.Entry<Object, Object> en = it.next();
                final K k = deref(en.getKey());
                final V v = deref(en.getValue());
                if (k != null && v != null) {
                    next = new WriteThroughEntry(k, v);
                    next_stored_key = en.getKey();
                }
            }
            return next != null;
        }

        public Map.Entry<K, V> next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            final Map.Entry<K, V> en = next;
            last_stored_key = next_stored_key;
            next = null;
            return en;
        }

        public void remove() {
            // Null until next has returned an entry and again after remove, so a second remove
            // throws.
            if (last_stored_key == null) {
                throw new IllegalStateException();
            }
            map.remove(last_stored_key);
            last_stored_key = null;
        }
    }

    private final class WriteThroughEntry extends AbstractMap.SimpleEntry<K, V> {
        private static final long serialVersionUID = 1L;

        WriteThroughEntry(K k, V v) {
            super(k, v);
        }

        /**
         * Writes to the map first, then to this copy. The old value returned is the one this entry
         * was read with, not the map's current one.
         */
        public V setValue(V value) {
            put(getKey(), value);
            return super.setValue(value);
        }
    }
}
