/*
 * Entity DAO over the people table, keyed on id, that declares the same query (id above the
 * argument) seven times with different return types.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

/**
 * 测试查询（数量）字段签名类型合法
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForQueryTypeOfCountReturnLegalType extends
		EntityDao<PeopleInfo> {

	/**
	 * The seven variants differ only in return type: int, Integer, long, Long, double, Double and
	 * String.
	 */
	@SqlParam(condition = "id > :id")
	abstract int countBeans1(int id);

	@SqlParam(condition = "id > :id")
	abstract Integer countBeans2(int id);

	@SqlParam(condition = "id > :id")
	abstract long countBeans3(int id);

	@SqlParam(condition = "id > :id")
	abstract Long countBeans4(int id);

	@SqlParam(condition = "id > :id")
	abstract double countBeans5(int id);

	@SqlParam(condition = "id > :id")
	abstract Double countBeans6(int id);

	@SqlParam(condition = "id > :id")
	abstract String countBeans7(int id);
}
