/*
 * Read-only view of a key-to-value cache: lookup, removal, visiting, key and value iteration, and
 * size.
 */
package com.wk.cache;

import java.util.Iterator;

public interface Cache<K, V>{

    public V get(K key);

    public V find(K key);

    public V remove(K key);

    public void visitAll(CacheVisitor<K, V> cv);

    public Iterator<K> keyIterator();

    public Iterator<V> valueIterator();

    public int size();

}
