/*
 * Entity DAO over the people table, keyed on id, with one single-column list query.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 测试查询返回值包含不支持的类型
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForTypeQueryOfReturnUnsupportedTypeList extends EntityDao<PeopleInfo> {

	/**
	 * It selects only bankaccount for rows with id at or above the argument, declared as a list of
	 * BigDecimal.
	 */
	@SqlParam(condition = "id>=:id", querySet = { "bankaccount" })
	public abstract List<BigDecimal> getBigDecimalListById(int id);
}
