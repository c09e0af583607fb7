/*
 * Keeps idle objects in a caller-supplied map keyed by K. borrowObject takes the key's idle object
 * out of the map or, under the lock, creates one while fewer than max_size exist, and returnObject
 * puts the object back. Two atomic counters track created and lent objects, and getNumIdle takes
 * the difference between them.
 */
package com.wk.pool;

import com.wk.lang.SystemException;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class AbstractMapObjectPool<K, T> implements KeyedObjectPool<K, T> {
	protected final Map<K, T> map;
	protected final KeyedPoolObjectCreator<K, T> creator; 
	protected final KeyedPoolObjectListener<K, T> listener;
	
	/**
	 * Zero is accepted and means borrowObject never creates, so only objects passed to
	 * returnObject can be lent.
	 */
	protected final int max_size;
	protected final AtomicInteger current_size;
	protected final AtomicInteger current_used;
	
	protected final ReentrantLock lock;
	
	protected AbstractMapObjectPool(Map<K, T> map, KeyedPoolObjectCreator<K, T> creator, int max_active) {
		this(map, creator, null, max_active);
	}
	
	protected AbstractMapObjectPool(Map<K, T> map, KeyedPoolObjectCreator<K, T> creator, KeyedPoolObjectListener<K, T> listener, int max_active) {	
		if (max_active < 0) {
			throw new SystemException("SYS_POOL_SIZE_NEGTIVE").addScene("PoolSize", max_active);
		} 
		
		this.map = map;
		this.creator = creator;
		this.listener = listener;
		this.max_size = max_active;
		this.current_size = new AtomicInteger();
		this.current_used = new AtomicInteger();
		this.lock = new ReentrantLock();
	}
	
	@Override
	public T borrowObject(K key) {
		T obj = map.remove(key);
		if (obj != null) {
			if (listener != null) {
				listener.onBorrow(key, obj, false);
			}
			current_used.incrementAndGet();
			return obj;
		}
		
		// The lock makes the size check and the increment one step, so two borrowers can't both
		// pass at max_size - 1. With max_size 2 and no idle object for the key, a third borrow
		// returns null.
		lock.lock();
		try {
			if (current_size.get() < max_size) {
				obj = creator.create(key);
				current_size.incrementAndGet();
				current_used.incrementAndGet();
			}
		} finally {
			lock.unlock();
		}
		return obj;
	}

	@Override
	public T returnObject(K key, T obj) {
		if (listener != null) {
			listener.onReturn(key, obj);
		}
		// An object already stored under the key is replaced and handed back to the caller rather
		// than destroyed.
		T ret = map.put(key, obj);
		current_used.decrementAndGet();
		return ret;
	}

	@Override
	public int getNumIdle() {
		return current_size.get() - current_used.get();
	}

	@Override
	public int getNumActive() {
		return current_size.get();
	}

	@Override
	public void clear() {
		Set<Map.Entry<K, T>> entries = map.entrySet();
		for (Map.Entry<K, T> entry : entries) {
			creator.destroy(entry.getKey(), entry.getValue());
			entries.remove(entry);
			current_size.decrementAndGet();
		}
	}
	
}
