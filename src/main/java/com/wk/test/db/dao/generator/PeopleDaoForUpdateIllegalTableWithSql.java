/*
 * Entity DAO for the people table, keyed on id, with one update given as raw sql.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

/**
 * 测试更新中包含非法的表名（sql中的表名与实体表名不一致）
 *
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateIllegalTableWithSql extends EntityDao<PeopleInfo> {
    
    /**
     * The sql names table people1, not the people table declared on the class.
     */
    @SqlParam(sql = "update people1 set id2 = 2 where id2 = 1")
    abstract int updateBean(PeopleInfo bean);
}
