/*
 * Abstract DAO for table people, keyed by id, with a String-returning update.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateReturnIllegalType extends EntityDao<PeopleInfo>{

	/**
	 * The PK condition has no updateSet, and the return type is String instead of a count.
	 */
	@SqlParam(condition="PK")
	abstract String updateBean(PeopleInfo people);
	
}
