/*
 * Declares two cached single-row PeopleInfo lookups on the people table: one by the key id with
 * the default cache scope, one by the non-key id2 with application scope.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.DBCacheScope;
import com.wk.db.EntityDao;
import com.wk.db.MethodCache;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForQueryOfMethodCacheEnableForNormal extends EntityDao<PeopleInfo>{
	@MethodCache("test")
	@SqlParam(condition = "id=:id")
	public abstract PeopleInfo findBeanByPKOfAllFields(int id);
	
	/**
	 * The id2 parameter is a boxed Integer, so a caller can pass null, unlike the int key above.
	 */
	@MethodCache(value = "test", type=DBCacheScope.APPLICATION)
	@SqlParam(condition = "id2=:id2")
	public abstract PeopleInfo findBeanByNonPKOfAllFields(Integer id2);
}
