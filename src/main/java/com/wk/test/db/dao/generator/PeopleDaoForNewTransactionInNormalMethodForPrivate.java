/*
 * Declares a private method marked @NewTransaction that returns null; because it is private, no
 * subclass can override it.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.NewTransaction;
import com.wk.db.PrimaryKey;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForNewTransactionInNormalMethodForPrivate extends EntityDao<PeopleInfo>{
	@NewTransaction
	private List<PeopleInfo> findBeansByName(String name) {
		return null;
	}
}
