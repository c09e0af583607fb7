/*
 * Entity DAO over the people table, keyed on id, with one page-shaped query returning PeopleInfo
 * beans.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

/**
 * 测试查询返回值为bean
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForTypeQueryOfReturnBean extends EntityDao<PeopleInfo> {

	/**
	 * Only id is bound by the condition, and pageSize and total are the extra arguments.
	 */
	@SqlParam(condition = "id>:id")
	public abstract List<PeopleInfo> pageBeansById(int id, int pageSize, int total);
}
