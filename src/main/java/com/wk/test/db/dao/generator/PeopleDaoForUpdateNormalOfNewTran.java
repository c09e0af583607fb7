/*
 * Abstract DAO for table people, keyed by id, with one key-based update of id2.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.NewTransaction;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateNormalOfNewTran extends EntityDao<PeopleInfo>{

	@SqlParam(condition="PK",updateSet="id2")
	@NewTransaction
	public abstract int updateBeanByPKForBean(PeopleInfo people);
	
}
