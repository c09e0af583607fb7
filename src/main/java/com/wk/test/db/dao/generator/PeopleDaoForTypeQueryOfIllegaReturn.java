/*
 * Entity DAO over the people table, keyed on id, with one lookup by id.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

/**
 * 测试查询返回类型非法
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForTypeQueryOfIllegaReturn extends EntityDao<PeopleInfo> {
	
	/**
	 * The return type is plain Object, not PeopleInfo or another named type.
	 */
	@SqlParam(condition = "id=:id")
	public abstract Object findBeanById(int id);
}
