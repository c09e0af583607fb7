/*
 * Keyed pool that holds idle objects in a LinkedHashMap. borrowObject removes the key's idle
 * object or creates a new one with no upper limit, and returnObject puts it back. max_size caps
 * only the idle objects held; once a return pushes the map past it, the oldest entry is destroyed.
 * The counters are plain ints.
 */
package com.wk.pool;

import com.wk.lang.SystemException;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkedHashMapObjectPool<K, T> implements KeyedObjectPool<K, T> {
	
	protected final LinkedHashMap<K, T> map;
	protected final KeyedPoolObjectCreator<K, T> creator; 
	protected final KeyedPoolObjectListener<K, T> listener;
	
	protected final int max_size;
	protected int current_size;
	protected int current_used;

	private class PoolLinkedHashMap extends LinkedHashMap<K, T> {
		public PoolLinkedHashMap(int size) {
			super(size);
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry<K, T> eldest) {
			// Runs after a new key is inserted. With max_size 3 and 3 idle entries, a fourth
			// return makes size 4, so the oldest-inserted entry is destroyed and current_size
			// drops by one.
			if (size() > max_size) {
				creator.destroy(eldest.getKey(), eldest.getValue());
				current_size--;
				return true;
			} else {
				return false;
			}
		}
	}

	public LinkedHashMapObjectPool(KeyedPoolObjectCreator<K, T> creator, int max_active) {
		this(creator, null, max_active);
	}

	public LinkedHashMapObjectPool(KeyedPoolObjectCreator<K, T> creator, KeyedPoolObjectListener<K, T> listener, int max_active) {
		if (max_active <= 0) {
			throw new SystemException("SYS_POOL_SIZE_NEGTIVE").addScene("PoolSize", max_active);
		}

		// Initial capacity is 1.5 times max_active, for example 15 for 10.
		this.map = new PoolLinkedHashMap((int)(max_active * 1.5));
		this.creator = creator;
		this.listener = listener;
		this.max_size = max_active;
		this.current_size = 0;
		this.current_used = 0;
	}
	
	@Override
	public T borrowObject(K key) {
		boolean new_obj = false;
		T obj = map.remove(key);
		if (obj == null) {
			obj = creator.create(key);
			current_size++;
			new_obj = true;
		}
		if (listener != null) {
			listener.onBorrow(key, obj, new_obj);
		}
		current_used++;
		return obj;
	}

	@Override
	public T returnObject(K key, T obj) {
		if (listener != null) {
			listener.onReturn(key, obj);
		}
		T ret = map.put(key, obj);
		current_used--;
		return ret;
	}

	@Override
	public int getNumIdle() {
		return current_size - current_used;
	}

	@Override
	public int getNumActive() {
		return current_size;
	}

	@Override
	public void clear() {
		for (Map.Entry<K, T> entry : map.entrySet()) {
			creator.destroy(entry.getKey(), entry.getValue());
		}
		int size = map.size();
		map.clear();
		current_size -= size;
	}
}
