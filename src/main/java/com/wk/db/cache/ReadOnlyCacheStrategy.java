/*
 * Normal lookups go through the shared cache, but lookups for update always query the database
 * with forUpdate set, bypassing the cache.
 */
package com.wk.db.cache;

import com.wk.db.EntityDao;

public class ReadOnlyCacheStrategy<T> extends DBAppCacheBase<T> implements
		DBAppCacheStrategy<T> {

	public ReadOnlyCacheStrategy(EntityDao<T> dao, DBCacheInfo dbcacheinfo) {
		super(dao, dbcacheinfo);
	}

	public T getFromCacheForUpdate(Object key) {
		return getBean(key, true);
	}

	@Override
	public String toString() {
		return new StringBuilder(super.toString()).append("(ReadOnly)").toString();
	}
	
	
}
