/*
 * Declares two updates of id2 by primary key that are identical except for @NewTransaction, so the
 * two paths can be compared.
 */
package com.wk.test.db.dao.newtransaction;

import com.wk.db.EntityDao;
import com.wk.db.NewTransaction;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

/**
 * 表 People 的数据操作类。
 * 
 * @see PeopleInfo
 * 
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForNewTransaction extends EntityDao<PeopleInfo> {
	/**
	 * The plain case, with no transaction annotation.
	 */
	@SqlParam(condition = "PK", updateSet = { "id2" })
	public abstract int updateBeanByPKForNormal(PeopleInfo bean);

	/**
	 * 事务挂起 DAO
	 */
	@NewTransaction
	@SqlParam(condition = "PK", updateSet = { "id2" })
	public abstract int updateBeanByPKForNewTransaction(PeopleInfo bean);
}
