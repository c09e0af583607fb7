/*
 * Abstract DAO for table people, keyed by id, with one update method.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateWithoutCondition extends EntityDao<PeopleInfo>{

	@SqlParam
	abstract int updateBean(PeopleInfo people);
	
}
