/*
 * Declares a count method on people whose SqlParam gives no condition, even though the method
 * takes an int id.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForCountTypeWithoutCond extends EntityDao<PeopleInfo>{
	@SqlParam
	abstract int countBeans(int id);
}
