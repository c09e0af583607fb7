/*
 * Callbacks a keyed pool invokes when an object is lent and returned.
 */
package com.wk.pool;

public interface KeyedPoolObjectListener<K, T> {
	
	boolean onBorrow(K key, T obj, boolean new_obj);
	
	void onReturn(K key, T obj);
}
