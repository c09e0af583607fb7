/*
 * Entity DAO for the people table, keyed on id, with one page-shaped query method.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

/**
 * 测试查询（页）没有condition的情况
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForQueryPageTypeWithoutCond extends
		EntityDao<PeopleInfo> {

	/**
	 * No condition is given, though the method takes the paging arguments pageNo, pageSize and
	 * total.
	 */
	@SqlParam
	abstract List<PeopleInfo> pageBeans(int pageNo, int pageSize, int total);
}
