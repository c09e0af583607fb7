package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;

/**
 * 测试主键查询
 *
 */
@Table("people")
@PrimaryKey(value = "id")
public abstract class PeopleDaoForQueryOfPKCond extends EntityDao<PeopleInfo> {
    
    /**
     * 测试查询所有字段
     */
    @SqlParam(condition = "PK")
    public abstract PeopleInfo findBeanByPKOfAllFields(int id );
    
    /**
     * 测试查询所有字段（独占锁）
     */
    @SqlParam(condition = "PK", forUpdate = true)
    public abstract PeopleInfo findBeanByPKOfAllFieldsOfUpdate(int id );

    /**
     * 测试查询非所有字段 && 返回类型为PeopleInfo
     */
    @SqlParam(condition = "PK", querySet = { "id2", "openaccounttime" })
    public abstract PeopleInfo findBeanByPKOfNotAllFieldsReturnBean(int id );

    /**
     * 测试查询非所有字段 && 返回类型为PeopleObj
     */
    @SqlParam(condition = "id=:id", querySet = { "id2", "openaccounttime" })
    public abstract PeopleObj findBeanByPKOfNotAllFieldsReturnObj(int id );


}
