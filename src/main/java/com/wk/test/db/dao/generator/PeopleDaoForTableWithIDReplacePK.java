/*
 * Entity DAO over PeopleInfoWithIDReplacePK with no Table or PrimaryKey annotation on the class
 * itself.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.SqlParam;
import com.wk.test.db.info.generator.PeopleInfoWithIDReplacePK;

/**
 * 测试包含ID && replacePK为true的表
 */
public abstract class PeopleDaoForTableWithIDReplacePK extends EntityDao<PeopleInfoWithIDReplacePK> {
	
	/**
	 * The PK condition takes a String named id2, and the query selects only id as an int.
	 */
	@SqlParam(condition = "PK", querySet = { "id" })
	public abstract int getIdById2(String id2);
}
