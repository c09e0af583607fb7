/*
 * Entity DAO over PeopleInfoNotWriteId2 for the people table, keyed on id, with one bean update.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfoNotWriteId2;

/**
 * 测试写属性找不到映射写方法
 *
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateByBeanNotExsitWriteAttr extends EntityDao<PeopleInfoNotWriteId2> {
    
    /**
     * updateSet names id3, a column different from the id2 in the bean type's name.
     */
    @SqlParam(condition = "PK", updateSet = "id3")
    abstract int updateBean(PeopleInfoNotWriteId2 bean);
}
