/*
 * Entity DAO over the people table, keyed on id, with one query marked explicitly as SqlType.PAGE.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.SqlType;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.Iterator;

/**
 * 测试查询（页）返回类型为Iterator
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForQueryTypeOfPageForIteratorReturn extends
		EntityDao<PeopleInfo> {

	/**
	 * The page type is stated in the annotation, yet the result is declared as an Iterator rather
	 * than a List.
	 */
	@SqlParam(condition = "id > :id", type = SqlType.PAGE)
	abstract Iterator<PeopleInfo> pageBeans(int id, int pageSize, int total);
}
