/*
 * Entity DAO over the people table, keyed on id, with one query that returns a raw Iterator.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.Iterator;

/**
 * 测试查询（列表）类型为Iterator不包含泛型
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForQueryTypeOfNoGenericsInIterator extends
		EntityDao<PeopleInfo> {

	/**
	 * The Iterator has no type argument, so the signature names no element type.
	 */
	@SqlParam(condition = "id > :id")
	abstract Iterator getBeans(int id);
}
