/*
 * Entity DAO over the people table, keyed on id, updating id2 from plain arguments.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

/**
 * 参数与属性类型不匹配
 *
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateByParamsTypeMismatch extends EntityDao<PeopleInfo> {
    
    /**
     * The arguments are a long id and an int id2.
     */
    @SqlParam(condition = "PK", updateSet = "id2")
    abstract int updateBean(long id, int id2);
}
