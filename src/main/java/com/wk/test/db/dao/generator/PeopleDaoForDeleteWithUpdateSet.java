/*
 * Declares a delete that takes a PeopleInfo bean and whose SqlParam sets updateSet to name, an
 * update column list on a delete, and returns a list.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForDeleteWithUpdateSet extends EntityDao<PeopleInfo>{
	@SqlParam(updateSet="name")
	abstract List<PeopleInfo> deleteBean(PeopleInfo bean); 
}
