/*
 * Declares a delete that names its statement by the key SQL_DELETE_TEST, giving neither SQL text
 * nor a condition.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForDeleteWithSqlName extends EntityDao<PeopleInfo>{
	@SqlParam(sqlname="SQL_DELETE_TEST")
	abstract int deleteBean(PeopleInfo bean); 
}
