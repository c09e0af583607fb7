package com.wk.test.db.dao.generator;

import com.wk.db.AddToCache;
import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;

import java.util.List;

/**
 * 测试非主键查询
 *
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForQueryOfNonPKCond extends EntityDao<PeopleInfo> {
    
    /**
     * 测试查询所有字段
     */
    @SqlParam(condition = "id2=:id2")
    public abstract PeopleInfo findBeanByNonPKOfAllFields(Integer id2);

    /**
     * 测试查询非所有字段 && 返回类型为PeopleInfo
     */
    @SqlParam(condition = "id2=:id2", querySet = {"id", "openaccounttime", "openaccounttime2"})
    public abstract PeopleInfo findBeanByNonPKOfNotAllFieldsReturnBean(Integer id2);

    /**
     * 测试查询所有字段 && 返回类型为PeopleObj
     */
    @SqlParam(condition = "id2=:id2")
    public abstract PeopleObj findBeanByNonPKOfAllFieldsReturnObj(Integer id2);

    /**
     * 测试查询所有字段 && 返回List并加入缓存
     */
    @SqlParam(condition = "id2>:id2")
    @AddToCache
    public abstract List<PeopleInfo> findBeansByNonPKOfAllFieldsReturnObj(Integer id2);

}
