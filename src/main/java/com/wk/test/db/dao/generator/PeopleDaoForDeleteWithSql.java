/*
 * Declares a delete whose SqlParam holds a full statement removing people rows with id above 1.
 * The statement has no placeholder, so the bean's fields never enter it.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForDeleteWithSql extends EntityDao<PeopleInfo>{
	@SqlParam(sql="delete from people where id>1")
	abstract int deleteBean(PeopleInfo bean); 
}
