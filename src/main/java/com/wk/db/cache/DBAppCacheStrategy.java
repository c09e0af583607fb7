/*
 * Contract for a per-entity cache: listener registration, keyed lookup, lookup for update,
 * clearing and reloading.
 */
package com.wk.db.cache;

public interface DBAppCacheStrategy<T> {
	
	/**
	 * for application monitor 
	 * 应用系统调试时，注册缓存事件，以便于了解缓存的使用详细
	 * @param listener
	 */
	public void registerCacheListener(AppCacheListener listener);
	public void unregisterCacheListener(AppCacheListener listener);
	
	
	public void clear();
	
	public T getFromCache(Object key);

	public T getFromCacheForUpdate(Object key);
	
	public void setReload();
}
