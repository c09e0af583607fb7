/*
 * Entity DAO over the people table, keyed on id, with one single-value primary-key lookup.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

/**
 * 测试查询返回单值但querySet包含多个字段
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForQueryTypeOfQuerySetNull extends
		EntityDao<PeopleInfo> {

	/**
	 * The method returns one Long while querySet names two columns, id and id2.
	 */
	@SqlParam(condition = "PK", querySet = { "id", "id2" })
	abstract Long getId2ByPK(int id);
}
