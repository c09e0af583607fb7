package com.wk.db.cache;

import com.wk.db.EntityDao;

/**
 * onCacheAdd fires only when a key was absent, not on replacement. onCacheGet fires only on a hit
 * that is still valid.
 */
public interface AppCacheListener {
	/*
	 * 客户端应该注意：onCacheGet,onCacheAdd,onCacheRemove会在多线程环境中被调用
	 * 实现时需要线程安全，
	 * 一般不建议在这些回调函数中进行sql相关的操及其它耗时的操作，
	 * 这会影响能程序的并发性能。
	 * 有一些操作适合放在这些回调函数中：
	 * 1.日志，对事件的记录，但应该尽量去减少等待锁的机会，比如用线程同步队列等。
	 * 2.做危机检测，比如检测缓存的命中率，
	 * 3.对应用性能的进行统计分析，比如：统计所有对象从数据库取数据的概率和频率。
	 */

	/**
	 * 当向缓存中加入一条记录时，这个回调函数会被调用。
	 * @param dao
	 * @param bean
	 */
	public void onCacheAdd(EntityDao<?> dao, Object bean);
	
	/**
	 * 当从缓存中取出一条记录时，这个回调函数会被调用。
	 * @param dao
	 * @param bean
	 */
	public void onCacheGet(EntityDao<?> dao, Object bean);
	
	/**
	 * 当从缓存中删除一条记录时，这个回调函数会被调用。
	 * @param dao
	 * @param bean
	 */
	public void onCacheRemove(EntityDao<?> dao, Object bean);

}
