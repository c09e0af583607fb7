/*
 * Declares the people table DAO keyed on openaccounttime2, a Long, through abstract methods driven
 * by @SqlParam annotations. Single-column lookups of salary return a primitive double, while bean
 * lookups read salary, salary2 and the key. Conditions compare salary, salary2, daypay, daypay2,
 * name and birthday, and update methods take the new value first, then the condition or key values
 * in order.
 */
package com.wk.test.db.dao.normal;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;
import com.wk.util.JaDate;

import java.util.Iterator;
import java.util.List;

/**
 * openaccounttime2 is the key, so the PK methods take a Long, either alone or inside a PeopleInfo.
 */
@Table("people")
@PrimaryKey("openaccounttime2")
public abstract class PeopleDaoKeyLongObj extends EntityDao<PeopleInfo> {

    /**
     * Returns salary as a primitive double rather than a Double.
     */
    @SqlParam(querySet = {"salary"}, condition = "PK")
    public abstract double findDoubleByPK(Long openAccountTime2);

    /**
     * Same salary read, with the key taken from the bean.
     */
    @SqlParam(querySet = {"salary"}, condition = "PK")
    public abstract double findDoubleByPK(PeopleInfo bean);

    // ---------------------------------------------------------------------------------------------

    @SqlParam(querySet = {"salary", "salary2", "openaccounttime2"}, condition = "PK")
    public abstract PeopleInfo findBeanByPK(Long openAccountTime2);

    // 注意是PeopleInfo，不是PeopleBean
    @SqlParam(querySet = {"salary", "salary2", "openaccounttime2"}, condition = "PK")
    public abstract PeopleInfo findBeanByPK(PeopleInfo bean);

    // ---------------------------------------------------------------------------------------------

    @SqlParam(querySet = {"salary", "salary2", "openaccounttime2"}, condition = "PK")
    public abstract PeopleObj findObjByPK(Long openAccountTime2);

    /**
     * Three-column read through a bean key, returned as a PeopleObj.
     */
    @SqlParam(querySet = {"salary", "salary2", "openaccounttime2"}, condition = "PK")
    public abstract PeopleObj findObjByPK(PeopleInfo bean);

    // ---------------------------------------------------------------------------------------------

    @SqlParam(updateSet = {"salary"}, condition = "PK")
    public abstract int updateBeanByPKForOneCol(double salary, Long openAccountTime2);

    /**
     * salary2 and salary fill updateSet in order, and the last argument is the key. That key is
     * declared as a primitive long here, while the other key methods take a Long.
     */
    @SqlParam(updateSet = {"salary2", "salary"}, condition = "PK")
    public abstract void updateBeanByPKForCols(Double salary2, double salary, long openAccountTime2);

    // ---------------------------------------------------------------------------------------------

    @SqlParam(querySet = {"salary"}, condition = "salary2 = :salary2")
    public abstract double findDoubleByOneParam(Double salary2);

    /**
     * The > version of findDoubleByOneParam; it can match several rows for one double.
     */
    @SqlParam(querySet = {"salary"}, condition = "salary2 > :salary2")
    public abstract double findDoubleByOneParamThrow(Double salary2);

    /**
     * Two thresholds; salary is primitive while salary2 is a Double that may be null.
     */
    @SqlParam(condition = "salary > :salary and salary2 > :salary2")
    public abstract List<PeopleInfo> findBeansByTwoParams(double salary, Double salary2);

    /**
     * Returns an Iterator over rows above three thresholds.
     */
    @SqlParam(condition = "salary > :salary and salary2 > :salary2 and daypay > :daypay")
    public abstract Iterator<PeopleInfo> iteratorBeansByThreeParams(double salary, Double salary2, float daypay);

    /**
     * Equality on double and float columns, which needs exact floating-point values.
     */
    @SqlParam(condition = "salary = :salary and salary2 = :salary2 and daypay = :daypay and daypay2 = :daypay2")
    public abstract PeopleInfo findBeanByFourParams(double salary, Double salary2, float daypay, Float daypay2);

    /**
     * The > version of findBeanByFourParams, with a single-bean result.
     */
    @SqlParam(condition = "salary > :salary and salary2 > :salary2 and daypay > :daypay and daypay2 > :daypay2")
    public abstract PeopleInfo findBeanByFourParamsThrow(double salary, Double salary2, float daypay, Float daypay2);

    /**
     * Adds an equality on the String name and returns one PeopleObj.
     */
    @SqlParam(condition = "salary = :salary and salary2 = :salary2 and daypay = :daypay and daypay2 = :daypay2 and name = :name")
    public abstract PeopleObj findObjByFiveParams(double salary, Double salary2, float daypay, Float daypay2, String name);

    /**
     * Compares name with >, which orders strings rather than matching one.
     */
    @SqlParam(condition = "salary > :salary and salary2 > :salary2 and daypay > :daypay and daypay2 > :daypay2 and name > :name")
    public abstract PeopleObj findObjByFiveParamsThrow(double salary, Double salary2, float daypay, Float daypay2, String name);

    /**
     * The bean gives :salary, and the returned beans hold salary2 and name.
     */
    @SqlParam(querySet = {"salary2", "name"}, condition = "salary > :salary")
    public abstract List<PeopleInfo> findBeansByBean(PeopleInfo bean);

    /**
     * Selects the key column alone, returning Long values at or above the argument.
     */
    @SqlParam(querySet = {"openaccounttime2"}, condition = "openaccounttime2 >= :openaccounttime2")
    public abstract List<Long> findLongByLong(Long openaccounttime2);

    /**
     * The first argument is the new salary. For example, (9.5, 1.0, 2f) writes 9.5 where salary2 >
     * 1.0 and daypay > 2.
     */
    @SqlParam(updateSet = {"salary"}, condition = "salary2 > :salary2 and daypay > :daypay")
    public abstract int updateBeansByTwoParams(double salary, Double salary2, float daypay);

    /**
     * Adds daypay2 as a third condition column.
     */
    @SqlParam(updateSet = {"salary"}, condition = "salary2 > :salary2 and daypay > :daypay and daypay2 > :daypay2")
    public abstract int updateBeansByThreeParams(double salary, Double salary2, float daypay, Float daypay2);

    /**
     * The name condition uses <>, which leaves out rows with that name.
     */
    @SqlParam(updateSet = {"salary"}, condition = "salary2 > :salary2 and daypay > :daypay and daypay2 > :daypay2 and name <> :name")
    public abstract int updateBeansByFourParams(double salary, Double salary2, float daypay, Float daypay2, String name);

    /**
     * Adds a JaDate birthday threshold as the fifth condition.
     */
    @SqlParam(updateSet = {"salary"}, condition = "salary2 > :salary2 and daypay > :daypay and daypay2 > :daypay2 and name <> :name and birthday > :birthday")
    public abstract int updateBeansByFiveParams(double salary, Double salary2, float daypay, Float daypay2, String name, JaDate birthday);

    /**
     * The bean supplies the new salary2 and the :salary threshold.
     */
    @SqlParam(updateSet = {"salary2"}, condition = "salary > :salary")
    public abstract int updateBeansByBean(PeopleInfo bean);

    /**
     * Deletes rows whose salary exceeds the given double.
     */
    @SqlParam(condition = "salary > :salary")
    public abstract int deleteBeansByDouble(double salary);

}
