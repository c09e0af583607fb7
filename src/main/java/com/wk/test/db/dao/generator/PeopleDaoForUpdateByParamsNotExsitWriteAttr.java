/*
 * Entity DAO over PeopleInfoNotWriteId2 for the people table, keyed on id, updating from separate
 * arguments instead of a bean.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfoNotWriteId2;

/**
 * 写属性找不到映射方法
 *
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateByParamsNotExsitWriteAttr extends EntityDao<PeopleInfoNotWriteId2> {
    
    @SqlParam(condition = "PK", updateSet = "id2")
    abstract int updateBean(int id, Integer id2);
}
