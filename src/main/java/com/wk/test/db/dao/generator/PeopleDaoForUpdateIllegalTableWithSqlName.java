/*
 * Entity DAO for the people table, keyed on id, with one update whose sql is looked up by name.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

/**
 * 测试更新中包含非法的表名（通过sqlname指定sql）
 *
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateIllegalTableWithSqlName extends EntityDao<PeopleInfo> {
    
    /**
     * No sql or condition is given besides the name.
     */
    @SqlParam(sqlname = "SQL_UPDATE_TEST_ILLEGAL_TABLE")
    abstract int updateBean(PeopleInfo bean);
}
