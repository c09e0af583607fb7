/*
 * Makes objects through a future that may complete later, and disposes of them.
 */
package com.wk.pool;

import com.wk.lang.Future;

public interface PoolObjectCreator<T extends PoolableObject<T>> {

	Future<T> create();
	
	void destroy(T obj);
}
