/*
 * Abstract DAO for table people with one private finder that has a body and a method cache
 * annotation.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.MethodCache;
import com.wk.db.PrimaryKey;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoMethodCacheInNormalMethodForPrivate extends EntityDao<PeopleInfo>{

	/**
	 * Cache name is test with timeout 200; the method is private and its body returns null.
	 */
	@MethodCache(value="test",timeout=200)
	private List<PeopleInfo> findBeansByName(String name){return null;}
}
