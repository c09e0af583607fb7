/*
 * Abstract DAO for table people, keyed by id, with one conditional update.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateSetIncludePK extends EntityDao<PeopleInfo>{

	/**
	 * updateSet includes the primary key id, which also appears as :id in the condition.
	 */
	@SqlParam(updateSet={"name","id"},condition="id > :id")
	abstract int updateBeansByInt(PeopleInfo people);
	
}
