/*
 * Object that carries its pool and its PooledObject slot wrapper; FixedObjectPool.returnObject
 * finds the slot through getPooledObject.
 */
package com.wk.pool;

public interface PoolableObject<T extends PoolableObject<T>> {
	
	void setObjectPool(ObjectPool<T> pool);
	
	ObjectPool<T> getObjectPool();
	
	void setPooledObject(PooledObject<T> pooled_object);
	
	PooledObject<T> getPooledObject();
}
