/*
 * Entity DAO over PeopleInfoReadMismatchWrite for the people table, keyed on id, with one bean
 * update.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfoReadMismatchWrite;

/**
 * 测试读属性与写属性不匹配
 *
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateByBeanReadMismatchWrite extends EntityDao<PeopleInfoReadMismatchWrite> {
    
    /**
     * updateSet names only id2, and the row is chosen by the PK condition.
     */
    @SqlParam(condition = "PK", updateSet = "id2")
    abstract int updateBean(PeopleInfoReadMismatchWrite bean);
}
