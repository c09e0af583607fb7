/*
 * Gives a name finder marked both @NewTransaction and SqlParam a concrete body instead of an
 * abstract declaration.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.NewTransaction;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.ArrayList;
import java.util.List;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForNewTransactionNormal extends EntityDao<PeopleInfo>{
	@NewTransaction
	@SqlParam(condition="name = :name")
	public List<PeopleInfo> findBeansByName(String name){
		// The body ignores name and always wraps the inherited get(1) result in a new one-element
		// list, null included.
		PeopleInfo bean = get(1);
		List<PeopleInfo> list = new ArrayList<PeopleInfo>();
		list.add(bean);
		return list;
	}
}
