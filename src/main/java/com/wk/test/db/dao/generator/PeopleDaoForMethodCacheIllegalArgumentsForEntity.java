/*
 * Declares a cached name finder whose only parameter is a whole PeopleInfo bean, although its
 * condition refers to :name, pairing MethodCache with an entity argument.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.MethodCache;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForMethodCacheIllegalArgumentsForEntity extends EntityDao<PeopleInfo>{
	@SqlParam(condition="name like ':name%'")
	@MethodCache(value="test", timeout=200L)
	abstract List<PeopleInfo> findBeansByName(PeopleInfo bean);
}
