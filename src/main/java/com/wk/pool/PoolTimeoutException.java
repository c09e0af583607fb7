/*
 * Raised when a borrow gets no object within the pool's wait time, carrying the error code below.
 */
package com.wk.pool;

import com.wk.lang.SystemException;

public class PoolTimeoutException extends SystemException {
	
	private static final String ERRCODE = "SYS_POOL_BORROW_OBJECT_TIMEOUT";
	
	public PoolTimeoutException() {
		super(ERRCODE);
	}
}
