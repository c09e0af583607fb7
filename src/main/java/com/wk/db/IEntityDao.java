package com.wk.db;

import java.util.List;

/**
 * Data access for one entity type. Every get overload has a getForUpdate twin taking the same key
 * shapes: single String, Integer or Long, the entity's own PK, two to four composite parts, or an
 * array. save updates when the key exists and otherwise inserts. flushUpdate is documented as
 * pushing updates to the DB; the cache and lazy-execute switches toggle per call.
 */
@DaoService
public interface IEntityDao<T> {
	
	/**
	 * 增加事件监听器
	 *
	 * @param new_listener
	 */
	public void addEventListener(EntityEvent<T> new_listener);
	
	/**
	 * 删除事件监听器
	 *
	 * @param listener
	 */
	public void removeEventListener(EntityEvent<T> listener);

	/**
	 * 获取数据连接信息
	 *
	 * @return
	 */
	public DBSource getDBSource();
	
	/**
	 * 按照KEY获取对象
	 * 
	 * @param id
	 * @return
	 */
	public T get(String id);
	
	/**
	 * 按照KEY获取对象
	 * 
	 * @param id
	 * @return
	 */
	public T get(Integer id);
	
	/**
	 * 按照KEY获取对象
	 * 
	 * @param id
	 * @return
	 */
	public T get(Long id);	
	
	/**
	 * 按照实体自身的PK获取对象
	 * 
	 * @return
	 */
	public T get(T obj);
	
	/**
	 * 按照联合主键来获取对象
	 * 
	 * @param key1
	 * @param key2
	 * @return
	 */
	public T get(Object key1,Object key2);
	
	/**
	 * 按照联合主键来获取对象
	 * 
	 * @param key1
	 * @param key2
	 * @param key3
	 * @return
	 */
	public T get(Object key1,Object key2,Object key3);
	
	/**
	 * 按照联合主键来获取对象
	 * 
	 * @param key1
	 * @param key2
	 * @param key3
	 * @param key4
	 * @return
	 */
	public T get(Object key1,Object key2,Object key3,Object key4);

	/**
	 * 按照联合主键来获取对象
	 * 
	 * @param pk
	 * @return
	 */
	public T get(Object [] pk);		
	
	/**
	 * 按照KEY获取对象
	 * 
	 * @param id
	 * @return
	 */
	public T getForUpdate(String id);
	
	/**
	 * 按照KEY获取对象
	 * 
	 * @param id
	 * @return
	 */
	public T getForUpdate(Integer id);
	
	/**
	 * 按照KEY获取对象
	 * 
	 * @param id
	 * @return
	 */
	public T getForUpdate(Long id);	
	
	/**
	 * 按照实体自身的PK获取对象
	 * 
	 * @return
	 */
	public T getForUpdate(T obj);
	
	/**
	 * 按照联合主键来获取对象
	 * 
	 * @param key1
	 * @param key2
	 * @return
	 */
	public T getForUpdate(Object key1,Object key2);
	
	/**
	 * 按照联合主键来获取对象
	 * 
	 * @param key1
	 * @param key2
	 * @param key3
	 * @return
	 */
	public T getForUpdate(Object key1,Object key2,Object key3);
	
	/**
	 * 按照联合主键来获取对象
	 * 
	 * @param key1
	 * @param key2
	 * @param key3
	 * @param key4
	 * @return
	 */
	public T getForUpdate(Object key1,Object key2,Object key3,Object key4);

	/**
	 * 按照联合主键来获取对象
	 * 
	 * @param pk
	 * @return
	 */
	public T getForUpdate(Object [] pk);	
	
	/**
 	 * 列出所有对象
	 * @return List<T>
	 */
	public List<T> listAll();
	
	/**
	 * 获取分页对象
	 * @param skip 跳页数字
	 * @param limit 显示条数
	 * @return 分页对象
	 */
	public List<T> pageAll(int skip,int limit);
	
	/**
	 * 列出所有对象
	 * @return 对象迭代器
	 */
	public DBIterator<T> findAll();
	
	/**
	 * 更新对象
	 * 
	 * @param obj
	 * @return
	 */
	public int update(T obj);
	
	/**
	 * 更新一组对象
	 * 
	 * @param objs
	 * @return
	 */
	public int update(T[] objs);
	
	/**
	 * 删除对象
	 * @param id
	 * @return
	 */
	public int delete(String id);
	
	/**
	 * 删除对象
	 * @param id
	 * @return
	 */
	public int delete(Integer id);
	
	/**
	 * 删除对象
	 * @param id
	 * @return
	 */
	public int delete(Long id);	
	
	/**
	 * 删除对象
	 * @param obj
	 * @return
	 */
	public int delete(T obj);
	
	/**
	 * 按照联合主键删除对象
	 * 
	 * @param pk1
	 * @param pk2
	 * @return
	 */
	public int delete(Object pk1,Object pk2);
	
	/**
	 * 按照联合主键删除对象
	 * 
	 * @param pk1
	 * @param pk2
	 * @param pk3
	 * @return
	 */
	public int delete(Object pk1,Object pk2,Object pk3);

	/**
	 * 按照联合主键删除对象
	 * 
	 * @param pk1
	 * @param pk2
	 * @param pk3
	 * @param pk4
	 * @return
	 */
	public int delete(Object pk1,Object pk2,Object pk3,Object pk4);
	
	/**
	 * 按照联合主键删除对象
	 * 
	 * @param pk
	 * @return
	 */
	public int delete(Object [] pk);

	/**
	 * 插入一个对象
	 * @param obj
	 */
	public int insert(T obj);
	
	/**
	 * 插入一组对象
	 * 
	 * @param objs
	 */
	public int insert(T[] objs);
	
	/**
	 * 去存储一个对象，如果主键存在则执行更新，否则执行插入操作
	 *
	 * @param obj
	 * @return
	 */
	public int save(T obj);
	
	/**
	 * 关闭Application Cache
	 */
	public void disableAppCache();
	
	/**
	 * 打开Application Cache
	 */
	public void enableAppCache();
	
	/**
	 * 设置可以使用Session Cache
	 */
	public void enableSessionCache();
	
	/**
	 * 设置不可以使用Session Cache
	 */
	public void disableSessionCache();
	
	/**
	 * 冲刷更新DB
	 */
	public void flushUpdate();
	
	/**
	 * 清空Session Cache
	 */
	public void clearSessionCache();
	
	/**
	 * 启用延迟执行
	 */
	public void enableLazyExecute();
	
	
	/**
	 * 取消延迟执行
	 */
	public void disableLazyExecute();	
	
}
