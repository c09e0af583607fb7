/*
 * Entity DAO over the people table, keyed on id, with one query whose element type is an enum.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.enu.HOMETOWN;
import com.wk.test.db.info.PeopleInfo;

import java.util.Iterator;

/**
 * 测试查询（列表）泛型在集合内为枚举
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForQueryTypeOfEnumValueGenericsInList extends
		EntityDao<PeopleInfo> {

	/**
	 * Rows with id above the argument are declared as an Iterator of HOMETOWN rather than of
	 * PeopleInfo.
	 */
	@SqlParam(condition = "id > :id")
	abstract Iterator<HOMETOWN> getBeans(int id);
}
