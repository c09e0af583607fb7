/*
 * Entity DAO over the people table, keyed on id, holding one count-named query.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

/**
 * 测试查询（数量）字段签名类型非法
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForQueryTypeOfCountReturnIllegalType extends
		EntityDao<PeopleInfo> {

	/**
	 * The method is named as a count, yet it is declared to return a list of PeopleInfo for rows
	 * where id exceeds the argument.
	 */
	@SqlParam(condition = "id > :id")
	abstract List<PeopleInfo> countBeans(int id);
}
