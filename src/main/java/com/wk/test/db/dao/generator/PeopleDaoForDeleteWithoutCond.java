/*
 * Declares a singular delete that takes a bare int id with an empty SqlParam, so no condition says
 * how id is used.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForDeleteWithoutCond extends EntityDao<PeopleInfo>{
	@SqlParam
	abstract int deleteBean(int id);
}
