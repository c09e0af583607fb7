/*
 * Entity DAO bound to table people_not_exists with no PrimaryKey annotation, yet its one query
 * uses the PK condition.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

/**
 * 测试表不存在且未声明主键的情况
 *
 */
@Table("people_not_exists")
public abstract class PeopleDaoForTableNotExists extends EntityDao<PeopleInfo> {

	@SqlParam(condition = "PK", querySet = { "id2" })
	public abstract Integer getId2ByPK(int id);
}
