/*
 * Abstract DAO for table people, keyed by id, with a two-argument update.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateWithoutUpdateSetForTwoParams extends EntityDao<PeopleInfo>{

	/**
	 * Takes both a bean and an int id, and gives a condition but no updateSet.
	 */
	@SqlParam(condition="id > :id")
	abstract int updateBeansByInt(PeopleInfo people,int id);
	
}
