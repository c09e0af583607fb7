/*
 * Declares a plural delete on people that takes an int id and returns an int, with an empty
 * SqlParam and so no condition.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForDeleteTypeWithoutCond extends EntityDao<PeopleInfo>{
	@SqlParam
	abstract int deleteBeans(int id);
}
