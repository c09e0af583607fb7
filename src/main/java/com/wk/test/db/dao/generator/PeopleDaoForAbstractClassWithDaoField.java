/*
 * Repeats the abstract people-table finders and adds two public fields marked @Dao. One is typed
 * as the generic EntityDao over PeopleInfoWithPKTable, the other as the PeopleDaoForInterface
 * interface. Nothing in this class assigns either field, so both hold Java's default null until
 * some other code sets them.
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
import com.wk.test.db.info.generator.PeopleInfoWithPKTable;

import java.util.List;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForAbstractClassWithDaoField extends EntityDao<PeopleInfo>{
	@Dao
	public EntityDao<PeopleInfoWithPKTable> daoClass;
	
	@Dao
	public PeopleDaoForInterface daoInterface;
	
	@SqlParam(condition="id > :id")
	abstract List<PeopleInfo> findBeansById(int id);
	
	@SqlParam(condition="name like ':name%'")
	@MethodCache(value="test", timeout=200L, type=DBCacheScope.SESSION)
	abstract List<PeopleInfo> findBeansByName(String name);
	
	@SqlParam(condition="openaccounttime > :openaccounttime")
	@MethodCache(value="test", timeout=200L, type=DBCacheScope.APPLICATION)
	abstract List<PeopleInfo> findBeansByopenaccounttime(double openaccounttime);
}
