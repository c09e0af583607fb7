/*
 * Entity DAO over the people table, keyed on id, with one query that has no condition.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

/**
 * 测试查询没有condition的情况
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForQueryTypeWithoutCond extends
		EntityDao<PeopleInfo> {

	/**
	 * No condition is declared, so the id parameter is referenced nowhere.
	 */
	@SqlParam
	abstract int getBeans(int id);
}
