/*
 * Abstract DAO for table people whose identity key openaccounttime replaces the primary key id.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.IdentityKey;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@Table("people")
@PrimaryKey("id")
@IdentityKey(value="openaccounttime",replacePK=true)
public abstract class PeopleDaoForUpdateSetIncludeIdentityKey extends EntityDao<PeopleInfo>{

	/**
	 * updateSet includes openaccounttime, the identity key, while the condition still filters on
	 * id.
	 */
	@SqlParam(updateSet={"name","id2","openaccounttime"},condition="id > :id")
	abstract int updateBeansByInt(PeopleInfo people);
	
}
