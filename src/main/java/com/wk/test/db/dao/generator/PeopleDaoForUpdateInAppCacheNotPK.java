package com.wk.test.db.dao.generator;

import com.wk.db.AppCache;
import com.wk.db.DBCacheType;
import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

/**
 * 测试更新应用缓存非主键
 */
@Table("people")
@PrimaryKey("id")
@AppCache(enabled = true, type = DBCacheType.READONLY)
public abstract class PeopleDaoForUpdateInAppCacheNotPK extends
		EntityDao<PeopleInfo> {

	/**
	 * 此方法包含更新字段name
	 */
	@SqlParam(updateSet = "name", condition = "id > :id")
	abstract int updateBeansByInt(PeopleInfo bean);
}
