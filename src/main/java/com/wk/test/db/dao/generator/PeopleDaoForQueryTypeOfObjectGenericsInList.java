/*
 * Entity DAO over the people table, keyed on id, with one query typed as an Iterator of Object.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.Iterator;

/**
 * 测试查询（列表）泛型在集合内为Object
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForQueryTypeOfObjectGenericsInList extends
		EntityDao<PeopleInfo> {

	/**
	 * Object names no entity or column type for the rows.
	 */
	@SqlParam(condition = "id > :id")
	abstract Iterator<Object> getBeans(int id);
}
