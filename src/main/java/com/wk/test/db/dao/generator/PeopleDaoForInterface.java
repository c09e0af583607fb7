/*
 * Declares the people DAO as an interface extending IEntityDao, so both finders are implicitly
 * public and abstract. The name finder caches under test with timeout 200 and no explicit scope.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.IEntityDao;
import com.wk.db.MethodCache;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

@PrimaryKey(value = "id")
@Table(value = "people")
public interface PeopleDaoForInterface extends IEntityDao<PeopleInfo>{
	@SqlParam(condition="id > :id")
	List<PeopleInfo> findBeansById(int id);
	
	@SqlParam(condition="name like ':name%'")
	@MethodCache(value="test", timeout=200L)
	List<PeopleInfo> findBeansByName(String name);
}
