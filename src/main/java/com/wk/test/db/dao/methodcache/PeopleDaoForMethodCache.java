/*
 * Declares read methods on the people table keyed by id, each tagged @MethodCache with the cache
 * name "test" and timeout 200. Most of them also set a DBCacheScope, SESSION or APPLICATION, and
 * they differ mainly in that scope and in the shape of what they return. The last method puts the
 * same cache marker on an update of id2 by key, so writes and reads share one cache name.
 */
package com.wk.test.db.dao.methodcache;

import com.wk.db.DBCacheScope;
import com.wk.db.EntityDao;
import com.wk.db.MethodCache;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;

import java.util.List;

/**
 * 表 People 的数据操作类
 * @see PeopleInfo
 *
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForMethodCache extends EntityDao<PeopleInfo>{
	/**
	 * Session-scoped twin of the next method; both use id>:id, so only the scope differs.
	 */
	@MethodCache(value="test",timeout=200,type=DBCacheScope.SESSION)
	@SqlParam(condition="id>:id")
	public abstract List<PeopleInfo> getBeansByIdForScopeSession(int id);
	
	/**
	 * Application-scoped counterpart of the method above.
	 */
	@MethodCache(value="test",timeout=200,type=DBCacheScope.APPLICATION)
	@SqlParam(condition="id>:id")
	public abstract List<PeopleInfo> getBeansByIdForScopeApplication(int id);
	
	/**
	 * Returns List<Integer> but names no querySet, unlike its application-scoped twin below.
	 */
	@MethodCache(value="test",timeout=200,type=DBCacheScope.SESSION)
	@SqlParam(condition="id>:id")
	public abstract List<Integer> getIntegerListByIdForScopeSession(int id);
	
	/**
	 * querySet limits the selection to id2, which matches the Integer element type.
	 */
	@MethodCache(value="test",timeout=200,type=DBCacheScope.APPLICATION)
	@SqlParam(condition="id>:id",querySet={"id2"})
	public abstract List<Integer> getIntegerListByIdForScopeApplication(int id);
	
	/**
	 * 指定缓存作用域为 Session 的方法
	 */
	@MethodCache(value="test",timeout=200,type=DBCacheScope.SESSION)
	@SqlParam(condition="PK")
	public abstract PeopleInfo getBeanByIdForScopeSession(int id);
	
	/**
	 * 指定缓存作用域为 Application 的方法
	 */
	@MethodCache(value="test",timeout=200,type=DBCacheScope.APPLICATION)
	@SqlParam(condition="PK")
	public abstract PeopleInfo getBeanByIdForScopeApplication(int id);
	
	/**
	 * 指定缓存作用域为 Session 的方法
	 */
	@MethodCache(value="test",timeout=200,type=DBCacheScope.SESSION)
	@SqlParam(condition="PK")
	public abstract PeopleObj getObjByIdForScopeSession(int id);
	
	/**
	 * 指定缓存作用域为 Application 的方法
	 */
	@MethodCache(value="test",timeout=200,type=DBCacheScope.APPLICATION)
	@SqlParam(condition="PK")
	public abstract PeopleObj getObjByIdForScopeApplication(int id);
	
	/**
	 * 只指定缓存超时的方法
	 */
	@MethodCache(value="test",timeout=200)
	@SqlParam(condition="id2=:id2")
	public abstract PeopleInfo getBeanByIdForTimeout(Integer id2);
	
	/**
	 * 指定缓存作用域和缓存超时的方法
	 */
	@MethodCache(value="test",timeout=200,type=DBCacheScope.SESSION)
	@SqlParam(condition="PK",updateSet={"id2"})
	public abstract int updateBeansById(int id,Integer id2);
}
