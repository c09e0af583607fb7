/*
 * Abstract DAO for table people, keyed by id, with one unannotated finder.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoMethodWithoutSqlParam extends EntityDao<PeopleInfo>{

	abstract List<PeopleInfo> findBeansByName(String name);
	
}
