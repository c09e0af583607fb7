/*
 * Pool of PoolableObject that lends by blocking or through a future, and takes objects back by
 * themselves.
 */
package com.wk.pool;

import com.wk.lang.Future;
import com.wk.lang.FutureCallback;

public interface ObjectPool<T extends PoolableObject<T>> {

	T borrowObject();
	
	Future<T> borrowObjectAsync();
	
	Future<T> borrowObjectAsync(FutureCallback<T> callback);
	
	void returnObject(T obj);
	
	int getNumIdle();
	
	int getNumActive();
	
	void clear(); 
	
}
