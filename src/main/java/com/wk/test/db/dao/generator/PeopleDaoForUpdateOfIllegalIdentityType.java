/*
 * Abstract DAO for table people, keyed by id, whose update method returns String.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateOfIllegalIdentityType extends EntityDao<PeopleInfo>{

	/**
	 * Key condition with no updateSet, declared to return String rather than int.
	 */
	@SqlParam(condition="PK")
	abstract String updateBean(PeopleInfo people);
	
}
