/*
 * Declares a single-row lookup by the non-key column id2 that carries both MethodCache test and
 * forUpdate true, a row-lock request combined with a cached result.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.MethodCache;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForQueryOfMethodCacheEnableForForUpdate extends EntityDao<PeopleInfo>{
	@MethodCache("test")
	@SqlParam(condition = "id2=:id2", forUpdate = true)
	public abstract PeopleInfo findBeanByNonPKOfAllFields(Integer id2);
}
