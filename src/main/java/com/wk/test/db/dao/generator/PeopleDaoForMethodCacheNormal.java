/*
 * Gives a cached name finder a concrete body in place of an abstract declaration, while it keeps
 * its SqlParam and MethodCache annotations.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.MethodCache;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.ArrayList;
import java.util.List;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForMethodCacheNormal extends EntityDao<PeopleInfo>{
	@SqlParam(condition="name = :name")
	@MethodCache(value ="test", timeout = 200l )
	public List<PeopleInfo> findBeansByName(String name){
		// The body ignores name and loads the row for key 1 through the inherited get.
		PeopleInfo bean = get(1);
		List<PeopleInfo> list = new ArrayList<PeopleInfo>();
		// Nothing checks the fetched value, so whatever get returns, null included, becomes the
		// list's single element.
		list.add(bean);
		return list;
	}
}
