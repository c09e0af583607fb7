/*
 * Entity DAO over the people table, keyed on id, with one list query.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

/**
 * 测试查询（列表）类型为List
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForQueryTypeOfNoGenericsInList extends
		EntityDao<PeopleInfo> {

	/**
	 * The method is named as a page query but takes only the id bound into the condition, with no
	 * page size or total.
	 */
	@SqlParam(condition = "id > :id")
	abstract List<PeopleInfo> pageBeans(int id);
}
