/*
 * Entity DAO over the people table, keyed on id, with one single-column primary-key lookup.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

/**
 * 测试查询返回类型与查询字段类型不相匹配
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForQueryTypeOfQueryTypeMismatch extends
		EntityDao<PeopleInfo> {

	/**
	 * It selects only id2 by primary key and declares the result as Long.
	 */
	@SqlParam(condition = "PK", querySet = { "id2" })
	abstract Long getId2ByPK(int id);
}
