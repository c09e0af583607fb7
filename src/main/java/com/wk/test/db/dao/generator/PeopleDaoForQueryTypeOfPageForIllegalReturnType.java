/*
 * Entity DAO over the people table, keyed on id, with one page-shaped query.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

/**
 * 测试查询（页）返回类型非法
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForQueryTypeOfPageForIllegalReturnType extends
		EntityDao<PeopleInfo> {

	/**
	 * It takes id, pageSize and total like a page query, but the list elements are Integer instead
	 * of PeopleInfo.
	 */
	@SqlParam(condition = "id > :id")
	abstract List<Integer> pageBeans(int id, int pageSize, int total);
}
