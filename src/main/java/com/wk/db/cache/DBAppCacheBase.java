/*
 * Keeps entity beans by primary key in a per-table IDBCache. Misses and invalidated entries are
 * loaded through the DAO's primary-key query. Registered listeners are told of adds and hits.
 * Invalidation only marks an entry, and the next getFromCache reloads it. Subclasses supply
 * getFromCacheForUpdate.
 */
package com.wk.db.cache;

import com.wk.db.EntityDao;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DBAppCacheBase<T> implements DBAppCacheStrategy<T> {

	protected static final Log logger = LogFactory.getLog();
	
	protected final EntityDao<T> dao;
	private final IDBCache<Object,CacheBean<T>> cache;
	
	private List<AppCacheListener> listeners = null;
	
	public DBAppCacheBase(EntityDao<T> dao, DBCacheInfo dbcacheinfo) {
		// The region is named after the table and sized by the configured record limit.
		cache = DBAppCacheFactory.getIDBCache(dao.getTableName(), dbcacheinfo.getMaxRecords());
		this.dao = dao;
	}
	
	public synchronized void registerCacheListener(AppCacheListener listener) {
		// Created lazily under the lock; the copy-on-write list lets the fire methods iterate
		// without locking while listeners are added or removed.
		if(listeners == null) listeners = new CopyOnWriteArrayList<AppCacheListener>();
		listeners.add(listener);
	}
	
	public void unregisterCacheListener(AppCacheListener listener) {
		if(listeners != null)listeners.remove(listener);
	}
	
	void fireCacheAddEvent(Object entry) {
		if(listeners != null) {
			for(AppCacheListener listener : listeners) {
				listener.onCacheAdd(dao, entry);
			}
		}
	}
	
	void fireCacheGetEvent(Object entry) {
		if(listeners != null) {
			for(AppCacheListener listener : listeners) {
				listener.onCacheGet(dao, entry);
			}
		}
	}
	
	void fireCacheRemoveEvent(Object entry) {
		if(listeners != null) {
			for(AppCacheListener listener : listeners) {
				listener.onCacheRemove(dao, entry);
			}
		}
	}
	
	protected synchronized void addToCache(Object key, T bean) {
		// The add event fires only when the key was absent; replacing an existing, for example
		// invalidated, entry fires nothing.
		if(cache.put(key, new CacheBean<T>(bean)) == null) {
			fireCacheAddEvent(bean);
		}
	}
	
	/**
	 * 从缓存中获取对象
	 * @param key
	 * @return
	 */
	public T getFromCache(Object key) {
		CacheBean<T> value = cache.get(key);
		T bean = null;
		// A missing or invalidated entry is reloaded by primary key, without the lock. What getBean
		// returns is stored only if the entry is still the one read above, so a row a commit stored
		// meanwhile (addToCache) is not overwritten by this older one.
		if(value != null && value.isValid()) {
			bean = value.bean;
			fireCacheGetEvent(bean);
		} else {
			// Loaded without forUpdate, so no row lock is requested for a plain read.
			bean = getBean(key, false);
			synchronized(this) {
				if(cache.get(key) == value) addToCache(key, bean);
			}
		}
		return bean;
	}
	
	/**
	 * 从缓存中将对象失效化
	 * @param key
	 */
	protected void invalidateFromCache(Object key) {
		// The wrapper stays in the map after invalidation, so the identity check in getFromCache
		// still matches it and the reload replaces it.
		CacheBean<T> value = cache.get(key);
		if(value != null) {
			value.invalidate();
		}
	}
	
	public void clear() {
		cache.clear();
	}

	public void setReload() {
		// Drops every entry, so each key is reloaded from the database on its next lookup.
		clear();
	}
	
	protected T getBean(Object key, boolean forUpdate) {
		// The key is turned into query parameters by EntityDao.getParamsFromKey and run through
		// the session's primary-key template.
		return dao.getSession().queryForBean(dao.getQueryByPrimaryKeySqlTemplate(forUpdate), EntityDao.getParamsFromKey(key), dao.getBeanClass());
	}
	
	private static class CacheBean<T> {
		
		final T bean;
		/**
		 * Volatile so an invalidation made by one thread is seen by readers in others.
		 */
		private volatile boolean isValid;
		
		public CacheBean(T bean) {
			this.bean = bean;
			isValid = true;
		}		
		
		public void invalidate() {
			this.isValid = false;
		}
		
		public boolean isValid() {
			return isValid;
		}
	}
	
}
