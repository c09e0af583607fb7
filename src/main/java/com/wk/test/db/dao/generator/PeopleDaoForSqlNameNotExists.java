/*
 * Entity DAO over the people table, keyed on id, whose one query refers to its SQL by name.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

/**
 * 测试sql name 不存在的情况
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForSqlNameNotExists extends EntityDao<PeopleInfo> {
	
	/**
	 * Only a sqlname is given, with no sql or condition.
	 */
	@SqlParam(sqlname = "sqlname")
	abstract List<PeopleInfo> findBeansById(int id);
}
