/*
 * Entity DAO over the people table, keyed on id, with one method given raw sql.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

/**
 * 测试非法的sql类型
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUnknownType extends EntityDao<PeopleInfo> {

	/**
	 * The raw sql is the bare word test, and the method takes no parameters.
	 */
	@SqlParam(sql = "test")
	public abstract int UnknownMethod();

}
