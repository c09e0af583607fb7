/*
 * Declares queries and updates on the people table, keyed by id, as abstract PeopleInfo methods
 * whose SQL pieces sit in SqlParam annotations instead of bodies, so only a concrete subclass can
 * be instantiated. Two finders add a MethodCache named test with timeout 200, one session-scoped
 * and one application-scoped.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.DBCacheScope;
import com.wk.db.EntityDao;
import com.wk.db.MethodCache;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForAbstractClass extends EntityDao<PeopleInfo>{
	@SqlParam(condition = "1 = 1")
	public abstract int countAll();
	
	@SqlParam(querySet = "id2", condition = "condition = true")
	public abstract Integer getIntegerByBoolean(boolean condition);
	
	@SqlParam(updateSet = "id2", condition = "1 = 1")
	public abstract int UnknownMethod1();
	
	@SqlParam(querySet = "id2", condition = "1 = 1")
	public abstract int UnknownMethod2();
	
	/**
	 * The :id placeholder matches the parameter name id.
	 */
	@SqlParam(condition="id > :id")
	abstract List<PeopleInfo> findBeansById(int id);
	
	@SqlParam(condition="name like ':name%'")
	@MethodCache(value="test", timeout=200L, type=DBCacheScope.SESSION)
	abstract List<PeopleInfo> findBeansByName(String name);
	
	@SqlParam(condition="openaccounttime > :openaccounttime")
	@MethodCache(value="test", timeout=200L, type=DBCacheScope.APPLICATION)
	abstract List<PeopleInfo> findBeansByopenaccounttime(double openaccounttime);
}
