/*
 * Abstract DAO for table people keyed by id, with a READONLY app cache enabled.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.AppCache;
import com.wk.db.DBCacheType;
import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

@Table("people")
@PrimaryKey("id")
@AppCache(enabled=true,type=DBCacheType.READONLY)
public abstract class PeopleDaoForUpdateInAppCacheWithSqlInSqlParam extends EntityDao<PeopleInfo>{

	/**
	 * The SQL text has no placeholder and sets id2 from 1 to 2 in every matching row.
	 */
	@SqlParam(sql="update people set id2 = 2 where id2 = 1")
	abstract int updateBean(PeopleInfo people);
	
}
