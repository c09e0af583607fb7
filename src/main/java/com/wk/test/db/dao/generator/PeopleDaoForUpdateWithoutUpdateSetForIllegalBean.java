/*
 * Abstract DAO over PeopleInfo whose update method takes a PeopleObj instead.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;

@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateWithoutUpdateSetForIllegalBean extends EntityDao<PeopleInfo>{

	/**
	 * Gives only a condition, and the argument type differs from the DAO's entity type.
	 */
	@SqlParam(condition="id > :id")
	abstract int updateBeansByInt(PeopleObj people);
	
}
