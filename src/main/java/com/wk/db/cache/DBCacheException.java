/*
 * Cache error identified only by an error code, passed to SystemException.
 */
package com.wk.db.cache;

import com.wk.lang.SystemException;

/**
 * 数据库缓存异常
 *
 */
public class DBCacheException extends SystemException {	

	public DBCacheException(String errCode) {
		super(errCode);
	}
	
}
