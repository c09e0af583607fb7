/*
 * Abstract DAO for table people, keyed by id, with one update given as literal SQL.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateNormalOfSqlUpdate extends EntityDao<PeopleInfo>{

	/**
	 * :name is the only placeholder; the WHERE clause matches a fixed name literal.
	 */
	@SqlParam(sql="update people set name=:name where name='张三'")
	public abstract int updateBeanByPKForBean(PeopleInfo people);
	
}
