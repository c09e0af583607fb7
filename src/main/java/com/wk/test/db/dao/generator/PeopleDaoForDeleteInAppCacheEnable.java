/*
 * Enables a READONLY application cache on the people DAO and declares a delete that takes a
 * PeopleInfo bean, with an empty SqlParam and a list result.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.AppCache;
import com.wk.db.DBCacheType;
import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

@PrimaryKey(value = "id")
@Table(value = "people")
@AppCache(enabled=true, type=DBCacheType.READONLY)
public abstract class PeopleDaoForDeleteInAppCacheEnable extends EntityDao<PeopleInfo>{
	@SqlParam
	abstract List<PeopleInfo> deleteBean(PeopleInfo bean); 
}
