/*
 * Abstract DAO over PeopleInfo whose update method takes a List of PeopleObj.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;

import java.util.List;

@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateWithoutUpdateSetForIllegalBeanList extends EntityDao<PeopleInfo>{

	/**
	 * Gives a condition but no updateSet; the list elements are PeopleObj, not the PeopleInfo
	 * entity type.
	 */
	@SqlParam(condition="id > :id")
	abstract int updateBeansByInt(List<PeopleObj> people);
	
}
