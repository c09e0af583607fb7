/*
 * Entity DAO over PeopleInfo for the people table, keyed on id, with single-row and list queries
 * typed to PeopleObj, plus an int count.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;

import java.util.List;

/**
 * 测试查询返回值为PeopleObj
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForTypeQueryOfObjReturn extends EntityDao<PeopleInfo> {
	
	@SqlParam(condition = "id=:id")
	public abstract PeopleObj findBeanById(int id);
	
	/**
	 * The same id > :id condition as the count below, with pageSize and total following the bound
	 * id.
	 */
	@SqlParam(condition = "id>:id")
	public abstract List<PeopleObj> pageBeansById(int id, int pageSize, int total);
	
	@SqlParam(condition = "id>:id")
	public abstract int countBeansById(int id);
}
