/*
 * Declares three abstract PeopleInfo finders on the people table keyed by id: one by id above a
 * bound, one by a name LIKE pattern with a session-scoped test cache, and one by openaccounttime
 * above a bound with an application-scoped test cache.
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
public abstract class PeopleDaoForAbstractClassWithoutEntity extends EntityDao<PeopleInfo>{
	@SqlParam(condition="id > :id")
	abstract List<PeopleInfo> findBeansById(int id);
	
	@SqlParam(condition="name like ':name%'")
	@MethodCache(value="test", timeout=200L, type=DBCacheScope.SESSION)
	abstract List<PeopleInfo> findBeansByName(String name);
	
	@SqlParam(condition="openaccounttime > :openaccounttime")
	@MethodCache(value="test", timeout=200L, type=DBCacheScope.APPLICATION)
	abstract List<PeopleInfo> findBeansByopenaccounttime(double openaccounttime);
}
