/*
 * Turns cache callbacks into two readable values. Add and remove move an atomic counter up and
 * down; get sets the hit flag and add clears it, while remove leaves the flag alone.
 */
package com.wk.test.db.cachelistner;

import com.wk.db.EntityCacheListener;
import com.wk.db.EntityDao;
import com.wk.db.EntityEntry;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 功能简述：记录实体缓存的条数（加入减去移除）以及最近一次查找是否命中缓存，供线程测试取样
 */
public class MyEntityCacheListener implements EntityCacheListener {
	/**
	 * Atomic so concurrent callbacks lose no update: two adds and one remove leave 1.
	 */
	private final AtomicInteger cacheCount = new AtomicInteger();
	private volatile boolean lastHit = false;

	public void onCacheAdd(EntityDao<?> dao, EntityEntry<?> entry) {
		cacheCount.incrementAndGet();
		lastHit = false;
	}

	public void onCacheGet(EntityDao<?> dao, EntityEntry<?> entry) {
		lastHit = true;
	}

	public void onCacheRemove(EntityDao<?> dao, EntityEntry<?> entry) {
		cacheCount.decrementAndGet();
	}

	public int getCacheCount() {
		return cacheCount.get();
	}

	public boolean lastHit() {
		return lastHit;
	}
}
