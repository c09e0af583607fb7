/*
 * Chooses the cache strategy class from the configured type and gives every strategy a
 * ConcurrentHashMapCache region.
 */
package com.wk.db.cache;

import com.wk.db.DBCacheType;
import com.wk.db.EntityDao;

public class DBAppCacheFactory {
	
	private DBAppCacheFactory() {}
	
	public static <T> DBAppCacheStrategy<T> getDBAppCacheStrategy(EntityDao<T> dao, DBCacheInfo dbinfo) {
		DBCacheType type = dbinfo.getType();
		
		if(type == DBCacheType.READONLY) {
			return new ReadOnlyCacheStrategy<T>(dao, dbinfo);
		} else if(type == DBCacheType.READWRITE) {
			return new ReadWriteCacheStrategy<T>(dao, dbinfo);			
		} else {
			// Any other type fails with this error code rather than falling back to a default
			// strategy.
			throw new DBCacheException("SYS_DBCACHE_UNSUPPORT_DB_CACHE_TYPE");
		}
	}
	
	static <T> IDBCache<Object,T> getIDBCache(String regionName, int max_items) {
		return new ConcurrentHashMapCache<Object,T>(regionName, max_items);
	}
	
}
