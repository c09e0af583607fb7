/*
 * Entity DAO over the people table whose class declares both PrimaryKey id and an IdentityKey on
 * openaccounttime with replacePK set.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.IdentityKey;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

/**
 * 测试按主键更新且标识键替换主键
 *
 */
@Table("people")
@PrimaryKey("id")
@IdentityKey(value = "openaccounttime", replacePK = true)
public abstract class PeopleDaoForUpdateByPKAndReplacePK extends EntityDao<PeopleInfo> {
	
	/**
	 * The PK condition is used with no updateSet.
	 */
	@SqlParam(condition = "PK")
	abstract int updateBean(PeopleInfo bean);
}
