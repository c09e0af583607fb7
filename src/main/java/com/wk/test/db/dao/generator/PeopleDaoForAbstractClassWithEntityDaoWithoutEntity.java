/*
 * Repeats the people-table finders and adds one public @Dao field declared as the raw EntityDao
 * type with no entity type argument. Because it is raw, the compiler checks no entity type when
 * that field's generic methods are used.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.DBCacheScope;
import com.wk.db.Dao;
import com.wk.db.EntityDao;
import com.wk.db.MethodCache;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForAbstractClassWithEntityDaoWithoutEntity extends EntityDao<PeopleInfo>{
	@Dao
	public EntityDao dao;
	
	@SqlParam(condition="id > :id")
	abstract List<PeopleInfo> findBeansById(int id);
	
	@SqlParam(condition="name like ':name%'")
	@MethodCache(value="test", timeout=200L, type=DBCacheScope.SESSION)
	abstract List<PeopleInfo> findBeansByName(String name);
	
	@SqlParam(condition="openaccounttime > :openaccounttime")
	@MethodCache(value="test", timeout=200L, type=DBCacheScope.APPLICATION)
	abstract List<PeopleInfo> findBeansByopenaccounttime(double openaccounttime);
}
