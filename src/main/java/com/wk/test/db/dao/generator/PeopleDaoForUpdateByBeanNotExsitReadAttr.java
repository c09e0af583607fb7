/*
 * Entity DAO over PeopleInfoNotReadId2 for the people table, keyed on id, with one bean update.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfoNotReadId2;

/**
 * 测试改变的写属性找不到映射读属性
 *
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateByBeanNotExsitReadAttr extends EntityDao<PeopleInfoNotReadId2> {

    /**
     * updateSet names only id2, and the row is chosen by the PK condition.
     */
    @SqlParam(condition = "PK", updateSet = "id2")
    abstract int updateBean(PeopleInfoNotReadId2 bean);
}
