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
public abstract class PeopleDaoForUpdateInAppCacheWithSqlNameInSqlParam extends EntityDao<PeopleInfo>{

	/**
	 * Names its SQL as SQL_UPDATE_TEST instead of giving the statement text inline.
	 */
	@SqlParam(sqlname="SQL_UPDATE_TEST")
	abstract int updateBean(PeopleInfo people);
	
}
