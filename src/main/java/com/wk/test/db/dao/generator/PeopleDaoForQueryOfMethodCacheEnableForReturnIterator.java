/*
 * Declares a lookup by id2 cached under test whose return type is an Iterator, a value that can be
 * walked once, rather than a list or a single bean.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.MethodCache;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.Iterator;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForQueryOfMethodCacheEnableForReturnIterator extends EntityDao<PeopleInfo>{
	@MethodCache("test")
	@SqlParam(condition = "id2=:id2")
	public abstract Iterator<PeopleInfo> findBeanByNonPKOfAllFields(Integer id2);
}
