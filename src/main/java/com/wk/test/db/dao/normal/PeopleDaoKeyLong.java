/*
 * Declares the people table DAO keyed on openaccounttime, a primitive long, so every key argument
 * is a long that cannot be null. Key lookups read either openaccounttime2 alone, returned as a
 * Long, or a three-column set, returned as a PeopleInfo or PeopleObj. Non-key queries and updates
 * filter on the numeric columns salary, salary2, daypay and daypay2, and some also use name.
 * Wrapper types (Long, Double, Float) appear beside primitives, so some arguments may be null
 * while others may not. Update arguments start with the new values, and condition values follow in
 * placeholder order.
 */
package com.wk.test.db.dao.normal;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;

import java.util.Iterator;
import java.util.List;

/**
 * This key is a long, which is why the key arguments below are primitive long rather than Long.
 */
@Table("people")
@PrimaryKey("openaccounttime")
public abstract class PeopleDaoKeyLong extends EntityDao<PeopleInfo> {

    /**
     * Returns the one openaccounttime2 column as a Long object, so the result can be null where a
     * long could not.
     */
    @SqlParam(querySet = {"openaccounttime2"}, condition = "PK")
    public abstract Long findLongObjByPK(long openaccounttime);

    /**
     * Same single-column read, with the key taken from a PeopleInfo.
     */
    @SqlParam(querySet = {"openaccounttime2"}, condition = "PK")
    public abstract Long findLongObjByPK(PeopleInfo bean);

    // ---------------------------------------------------------------------------------

    @SqlParam(querySet = {"openaccounttime2", "salary", "openaccounttime"}, condition = "PK")
    public abstract PeopleInfo findBeanByPK(long openaccounttime);

    // 注意是PeopleInfo，不是PeopleBean
    @SqlParam(querySet = {"openaccounttime2", "salary", "openaccounttime"}, condition = "PK")
    public abstract PeopleInfo findBeanByPK(PeopleInfo bean);

    // ---------------------------------------------------------------------------------

    @SqlParam(querySet = {"openaccounttime2", "salary", "openaccounttime"}, condition = "PK")
    public abstract PeopleObj findObjByPK(long openaccounttime);

    /**
     * Reads the three columns through a PeopleInfo key and returns them as a PeopleObj.
     */
    @SqlParam(querySet = {"openaccounttime2", "salary", "openaccounttime"}, condition = "PK")
    public abstract PeopleObj findObjByPK(PeopleInfo bean);

    // ---------------------------------------------------------------------------------

    @SqlParam(updateSet = {"openaccounttime2"}, condition = "PK")
    public abstract int updateBeanByPKForOneCol(Long openaccounttime2, long openaccounttime);

    /**
     * openaccounttime2 and salary map to updateSet in order, and the trailing long is the key.
     * salary is a primitive double, so it cannot be set to null through this method.
     */
    @SqlParam(updateSet = {"openaccounttime2", "salary"}, condition = "PK")
    public abstract void updateBeanByPKForCols(Long openaccounttime2, double salary, long openaccounttime);

    // ---------------------------------------------------------------------------------

    @SqlParam(querySet = {"openaccounttime2"}, condition = "salary = :salary")
    public abstract Long findLongObjByOneParam(double salary);

    /**
     * Uses > on salary instead of =, so several rows can match a single Long result.
     */
    @SqlParam(querySet = {"openaccounttime2"}, condition = "salary > :salary")
    public abstract Long findLongObjByOneParamThrow(double salary);

    /**
     * Filters on two thresholds; openaccounttime2 is a Long and may be null.
     */
    @SqlParam(condition = "openaccounttime2 > :openaccounttime2 and salary > :salary")
    public abstract List<PeopleInfo> findBeansByTwoParams(Long openaccounttime2, double salary);

    /**
     * Iterates rows above three thresholds; salary is primitive while salary2 is a Double.
     */
    @SqlParam(condition = "openaccounttime2 > :openaccounttime2 and salary > :salary and salary2 > :salary2")
    public abstract Iterator<PeopleInfo> iteratorBeansByThreeParams(Long openaccounttime2, double salary, Double salary2);

    /**
     * Equality on two double columns and a float column, which depends on exact floating-point
     * matches.
     */
    @SqlParam(condition = "openaccounttime2 = :openaccounttime2 and salary = :salary and salary2 = :salary2 and daypay = :daypay")
    public abstract PeopleInfo findBeanByFourParams(Long openaccounttime2, double salary, Double salary2, float daypay);

    /**
     * The > counterpart of findBeanByFourParams, returning one bean for possibly many rows.
     */
    @SqlParam(condition = "openaccounttime2 > :openaccounttime2 and salary > :salary and salary2 > :salary2 and daypay > :daypay")
    public abstract PeopleInfo findBeanByFourParamsThrow(Long openaccounttime2, double salary, Double salary2, float daypay);

    /**
     * Adds daypay2 as a Float and returns the single match as a PeopleObj.
     */
    @SqlParam(condition = "openaccounttime2 = :openaccounttime2 and salary = :salary and salary2 = :salary2 and daypay = :daypay and daypay2 = :daypay2")
    public abstract PeopleObj findObjByFiveParams(Long openaccounttime2, double salary, Double salary2, float daypay, Float daypay2);

    /**
     * The > counterpart of findObjByFiveParams.
     */
    @SqlParam(condition = "openaccounttime2 > :openaccounttime2 and salary > :salary and salary2 > :salary2 and daypay > :daypay and daypay2 > :daypay2")
    public abstract PeopleObj findObjByFiveParamsThrow(Long openaccounttime2, double salary, Double salary2, float daypay, Float daypay2);

    /**
     * :openaccounttime2 is read from the bean, and only salary and salary2 are fetched.
     */
    @SqlParam(querySet = {"salary", "salary2"}, condition = "openaccounttime2 > :openaccounttime2")
    public abstract List<PeopleInfo> findBeansByBean(PeopleInfo bean);

    /**
     * The first argument is the new openaccounttime2. For example, (7L, 1.0, 2.0) writes 7 where
     * salary > 1.0 and salary2 > 2.0.
     */
    @SqlParam(updateSet = {"openaccounttime2"}, condition = "salary > :salary and salary2 > :salary2")
    public abstract int updateBeansByTwoParams(Long openaccounttime2, double salary, Double salary2);

    /**
     * Adds a daypay threshold after the two salary thresholds.
     */
    @SqlParam(updateSet = {"openaccounttime2"}, condition = "salary > :salary and salary2 > :salary2 and daypay > :daypay")
    public abstract int updateBeansByThreeParams(Long openaccounttime2, double salary, Double salary2, float daypay);

    /**
     * Adds daypay2, a Float, as a fourth condition column.
     */
    @SqlParam(updateSet = {"openaccounttime2"}, condition = "salary > :salary and salary2 > :salary2 and daypay > :daypay and daypay2 > :daypay2")
    public abstract int updateBeansByFourParams(Long openaccounttime2, double salary, Double salary2, float daypay, Float daypay2);

    /**
     * The fifth condition uses <> on name, so it excludes rows with the given name instead of
     * requiring it.
     */
    @SqlParam(updateSet = {"openaccounttime2"}, condition = "salary > :salary and salary2 > :salary2 and daypay > :daypay and daypay2 > :daypay2 and name <> :name")
    public abstract int updateBeansByFiveParams(Long openaccounttime2, double salary, Double salary2, float daypay, Float daypay2, String name);

    /**
     * The bean provides the new salary and the :openaccounttime2 threshold.
     */
    @SqlParam(updateSet = {"salary"}, condition = "openaccounttime2 > :openaccounttime2")
    public abstract int updateBeansByBean(PeopleInfo bean);

    /**
     * Deletes every row whose openaccounttime2 exceeds the given Long.
     */
    @SqlParam(condition = "openaccounttime2 > :openaccounttime2")
    public abstract int deleteBeansByLongObj(Long openaccounttime2);

}
