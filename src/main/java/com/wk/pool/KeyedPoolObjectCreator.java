/*
 * Creates and disposes of the objects that a keyed pool holds.
 */
package com.wk.pool;

public interface KeyedPoolObjectCreator<K, T> {

	T create(K key);
	
	void destroy(K key, T obj);
}
