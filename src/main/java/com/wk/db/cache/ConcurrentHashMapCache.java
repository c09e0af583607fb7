/*
 * Bounds a ConcurrentHashMap by evicting entries after a new key pushes the size past max_items.
 * The victim is the entry with the fewest recorded accesses, ties going to the oldest last access.
 * Counts and times live in CacheValue wrappers and are updated only when a limit is set; max_items
 * of zero or less disables both tracking and eviction.
 */
package com.wk.db.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用ConcurrentHashMap实现的缓存，此实现不保证LRU算法。
 * 
 */
public class ConcurrentHashMapCache<K,V> implements IDBCache<K,V> {

	private final ConcurrentHashMap<K,CacheValue<V>> map;
	private final String regionName;
	private final int max_items;
	
	public ConcurrentHashMapCache(String regionName, int max_items) {
		this.regionName = regionName;
		this.max_items = max_items;
		if(max_items > 0) {
			// max_items serves only as the initial capacity hint; the bound itself is enforced in
			// put.
			map = new ConcurrentHashMap<K,CacheValue<V>>(max_items);
		} else {
			map = new ConcurrentHashMap<K,CacheValue<V>>(128);
		}
	}
	
	public String getRegionName() {
		return this.regionName;
	}

	public V get(K key) {
		final CacheValue<V> v = map.get(key);
		if(v != null) {
			if(max_items > 0) v.access();
			return v.getValue();
		} else {
			return null;
		}
	}

	public V put(K key, V value) {
		CacheValue<V> new_value = new CacheValue<V>(value);
		// For an existing key, only the wrapper's value is replaced, keeping its access count and
		// time, and the old value is returned.
		CacheValue<V> v = map.putIfAbsent(key, new_value);
		if(v != null) {
			V old = v.getValue();
			v.setValue(value);
			return old;
		} else {
			if(max_items > 0) {
				// A loop because concurrent puts can push the size more than one past the limit.
				while(map.size() > max_items) {
					removeOldestItem(new_value);
				}
			}
			return null;
		}
		
	}

	/**
	 * 移除访问次数最少的缓存项，次数相同时移除最早访问的.
	 * @param new_value 不需要被移除的新项目
	 */
	private void removeOldestItem(CacheValue<V> new_value) {
		// Example: a(count 0, time 100), b(count 0, time 50), c(count 2) removes b: fewest
		// accesses, then earliest time.
		int min_count = Integer.MAX_VALUE;
		long min_access_time = Long.MAX_VALUE;
		Map.Entry<K, CacheValue<V>> min_entry = null;
		
		for(Map.Entry<K, CacheValue<V>> entry : map.entrySet()) {
			CacheValue<V> v = entry.getValue();
			// A new entry starts at count 0 and would otherwise usually be the one evicted.
			if(v == new_value)continue;
			int count = v.getCount();
			if(count < min_count) {
				min_count = count;
				min_access_time = v.getLastAccessTime();
				min_entry = entry;
			} else if(count == min_count) {
				long access_time = v.getLastAccessTime();
				if(access_time < min_access_time) {
					min_access_time = access_time;
					min_entry = entry;
				}
			}
		}
		if(min_entry != null) {
			map.remove(min_entry.getKey());
		}
	}

	public V remove(K key) {
		CacheValue<V> v = map.remove(key);
		return v != null ? v.getValue() : null;
	}
	
	public void clear() {
		map.clear();
	}

	public int size() {
		return map.size();
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append("ConcurrentHashMapCache@").append(hashCode()).append("(").append(regionName).append(')').toString();
	}
	
	/**
	 * Volatile fields and the atomic counter let get() update access data from any thread without
	 * locking.
	 */
	private static class CacheValue<T> {
		private volatile T value;
		private final AtomicInteger count;
		private volatile long last_access_time;
		
		public CacheValue(T value) {
			this.value = value;
			this.count = new AtomicInteger(0);
			this.last_access_time = System.currentTimeMillis();
		}
		
		public T getValue() {
			return value;
		}
		
		public void setValue(T value) {
			this.value = value;
		}

		public int getCount() {
			return count.get();
		}

		public long getLastAccessTime() {
			return last_access_time;
		}

		public void access() {
			this.count.getAndIncrement();
			this.last_access_time = System.currentTimeMillis();
		}
	}
	
}
