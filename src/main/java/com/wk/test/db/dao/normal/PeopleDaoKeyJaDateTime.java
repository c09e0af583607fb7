/*
 * Declares the queries, updates and deletes for the people table, keyed on the lastvisiting
 * column, as abstract methods whose SQL pieces live in @SqlParam annotations instead of method
 * bodies. Key lookups come in pairs: one takes the bare JaDateTime key and the other takes a
 * PeopleInfo holding it, and both read the same querySet columns. Update methods take the new
 * column values first, in updateSet order, followed by the key or the condition values. Each :name
 * placeholder in a condition follows the method's arguments in declaration order.
 */
package com.wk.test.db.dao.normal;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.enu.HOMETOWN;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;
import com.wk.util.JaDateTime;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * lastvisiting is the only key column, so every method whose condition is "PK" takes one
 * JaDateTime key, either as its last argument or inside a PeopleInfo.
 */
@Table("people")
@PrimaryKey("lastvisiting")
public abstract class PeopleDaoKeyJaDateTime extends EntityDao<PeopleInfo> {

    // 默认主键为findBeanByPK或findObjByPK的参数
    @SqlParam(querySet = {"bankaccount", "hometown", "lastvisiting"}, condition = "PK")
    public abstract PeopleInfo findBeanByPK(JaDateTime lastVisiting);

    // 注意是PeopleInfo，不是PeopleBean
    @SqlParam(querySet = {"bankaccount", "hometown", "lastvisiting"}, condition = "PK")
    public abstract PeopleInfo findBeanByPK(PeopleInfo info);

    // ---------------------------------------------------------------------------------

    // 默认主键为findBeanByPK或findObjByPK的参数
    @SqlParam(querySet = {"bankaccount", "hometown", "lastvisiting"}, condition = "PK")
    public abstract PeopleObj findObjByPK(JaDateTime lastVisiting);

    /**
     * Reads the same three columns as the JaDateTime overload, but takes the key from the passed
     * PeopleInfo and returns the row as a PeopleObj.
     */
    @SqlParam(querySet = {"bankaccount", "hometown", "lastvisiting"}, condition = "PK")
    public abstract PeopleObj findObjByPK(PeopleInfo info);

    // ---------------------------------------------------------------------------------

    // 默认主键为updateBeanByPKForOneCol或updateBeanByPKForCols的第几个参数，其中bankaccount的参数还是第一个，但是lastVisiting参数为最后一个
    @SqlParam(updateSet = "bankaccount", condition = "PK")
    // 参数数量和顺序与查询不一致
    public abstract int updateBeanByPKForOneCol(BigDecimal bankaccount, JaDateTime lastVisiting);

    // 参数数量和顺序与查询不一致
    @SqlParam(updateSet = {"hometown", "bankaccount"}, condition = "PK")
    public abstract void updateBeanByPKForCols(HOMETOWN hometown, BigDecimal bankaccount, JaDateTime lastVisiting);

    // ---------------------------------------------------------------------------------

    @SqlParam(condition = "bankaccount > :bankaccount and hometown > :hometown")
    public abstract List<PeopleInfo> findBeansByTwoParams(BigDecimal bankaccount, HOMETOWN hometown);

    /**
     * Returns an Iterator rather than a List. The int for :id is primitive and so cannot be null,
     * while bankaccount and hometown can be.
     */
    @SqlParam(condition = "bankaccount > :bankaccount and hometown > :hometown and id > :id")
    public abstract Iterator<PeopleInfo> iteratorBeansByThreeParams(BigDecimal bankaccount, HOMETOWN hometown, int id);

    /**
     * All four comparisons use equality, which aims at a single row. id2 is an Integer and may be
     * null, whereas id is a primitive int.
     */
    @SqlParam(condition = "bankaccount = :bankaccount and hometown = :hometown and id = :id and id2 = :id2")
    public abstract PeopleInfo findBeanByFourParams(BigDecimal bankaccount, HOMETOWN hometown, int id, Integer id2);

    /**
     * Takes the same arguments as findBeanByFourParams but compares with >, so several rows can
     * match even though the return type holds one PeopleInfo.
     */
    @SqlParam(condition = "bankaccount > :bankaccount and hometown > :hometown and id > :id and id2 > :id2")
    public abstract PeopleInfo findBeanByFourParamsThrow(BigDecimal bankaccount, HOMETOWN hometown, int id, Integer id2);

    /**
     * Matches five columns by equality to fetch one PeopleObj. openaccounttime is a primitive
     * long, so it is always bound as a number.
     */
    @SqlParam(condition = "bankaccount = :bankaccount and hometown = :hometown and id = :id and id2 = :id2 and openaccounttime = :openaccounttime")
    public abstract PeopleObj findObjByFiveParams(BigDecimal bankaccount, HOMETOWN hometown, int id, Integer id2, long openaccounttime);

    /**
     * The > variant of findObjByFiveParams. Several rows can satisfy it, yet it returns a single
     * PeopleObj.
     */
    @SqlParam(condition = "bankaccount > :bankaccount and hometown > :hometown and id > :id and id2 > :id2 and openaccounttime > :openaccounttime")
    public abstract PeopleObj findObjByFiveParamsThrow(BigDecimal bankaccount, HOMETOWN hometown, int id, Integer id2, long openaccounttime);

    /**
     * The only argument is a PeopleInfo, so :bankaccount must be filled from that bean. The
     * returned beans carry only hometown and id.
     */
    @SqlParam(querySet = {"hometown", "id"}, condition = "bankaccount > :bankaccount")
    public abstract List<PeopleInfo> findBeansByBean(PeopleInfo bean);

    /**
     * Selects just the key column, so the list holds bare JaDateTime values. Because of >=, a row
     * equal to the argument is included.
     */
    @SqlParam(querySet = {"lastvisiting"}, condition = "lastvisiting >= :lastvisiting")
    public abstract List<JaDateTime> findJaDateTimeByJaDateTime(JaDateTime lastvisiting);

    /**
     * The first argument is the new bankaccount value; hometown and id fill the condition. For
     * example, (100, X, 5) sets bankaccount to 100 on rows with hometown > X and id > 5.
     */
    @SqlParam(updateSet = "bankaccount", condition = "hometown > :hometown and id > :id")
    public abstract int updateBeansByTwoParams(BigDecimal bankaccount, HOMETOWN hometown, int id);

    /**
     * Same pattern with one more condition column, id2, which is an Integer and may be null.
     */
    @SqlParam(updateSet = "bankaccount", condition = "hometown > :hometown and id > :id and id2 > :id2")
    public abstract int updateBeansByThreeParams(BigDecimal bankaccount, HOMETOWN hometown, int id, Integer id2);

    /**
     * The new bankaccount value comes first, then four condition values in placeholder order;
     * openaccounttime is primitive.
     */
    @SqlParam(updateSet = "bankaccount",
            condition = "hometown > :hometown and id > :id and id2 > :id2 and openaccounttime > :openaccounttime")
    public abstract int updateBeansByFourParams(BigDecimal bankaccount, HOMETOWN hometown, int id, Integer id2, long openaccounttime);

    /**
     * Adds openaccounttime2 as a Long, which sits beside the primitive openaccounttime in the
     * condition.
     */
    @SqlParam(updateSet = "bankaccount",
            condition = "hometown > :hometown and id > :id and id2 > :id2 and openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2")
    public abstract int updateBeansByFiveParams(BigDecimal bankaccount, HOMETOWN hometown, int id, Integer id2, long openaccounttime, Long openaccounttime2);

    /**
     * The single bean supplies both the new bankaccount value and the :hometown used to select
     * rows.
     */
    @SqlParam(updateSet = "bankaccount", condition = "hometown > :hometown")
    public abstract int updateBeansByBean(PeopleInfo bean);

    // ---------------------------------------------------------------------------------

    @SqlParam(condition = "bankaccount > :bankaccount")
    public abstract int deleteBeansByBigDecimal(BigDecimal bankaccount);

}
