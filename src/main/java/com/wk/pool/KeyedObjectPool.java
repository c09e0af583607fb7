/*
 * Contract for pools that lend objects by key and take them back.
 */
package com.wk.pool;

public interface KeyedObjectPool<K, T> {

	T borrowObject(K key);

	T returnObject(K key, T obj);
	
	int getNumIdle();
	
	int getNumActive();
	
	void clear(); 
}
