/*
 * Declares the people table DAO keyed on the JaTime column locktime, as abstract methods described
 * by @SqlParam annotations. Key lookups read either the single lastvisiting column or a fixed
 * three-column set, and each takes the key as a bare JaTime or inside a PeopleInfo. Single-column
 * queries return the column's own type (JaDateTime or JaTime) instead of a bean. Update methods
 * put the new values first and the key or condition values last, and each :name placeholder
 * follows argument order. Argument names such as bankAccount differ in case from their
 * placeholders, so the spelling of a name does not have to match its placeholder.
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
import com.wk.util.JaTime;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * locktime is the key here, so every "PK" method takes a JaTime, either as its last argument or
 * inside a PeopleInfo.
 */
@Table("people")
@PrimaryKey("locktime")
public abstract class PeopleDaoKeyJaTime extends EntityDao<PeopleInfo> {

    /**
     * querySet holds one column, so the result is that column's JaDateTime value rather than a
     * bean.
     */
    @SqlParam(querySet = {"lastvisiting"}, condition = "PK")
    public abstract JaDateTime findJaDateTimeByPK(JaTime locktime);

    /**
     * Same single-column read, with the locktime key taken from the passed PeopleInfo.
     */
    @SqlParam(querySet = {"lastvisiting"}, condition = "PK")
    public abstract JaDateTime findJaDateTimeByPK(PeopleInfo bean);

    // ---------------------------------------------------------------------------------

    @SqlParam(querySet = {"lastvisiting", "bankaccount", "locktime"}, condition = "PK")
    public abstract PeopleInfo findBeanByPK(JaTime locktime);

    // 注意是PeopleInfo，不是PeopleBean
    @SqlParam(querySet = {"lastvisiting", "bankaccount", "locktime"}, condition = "PK")
    public abstract PeopleInfo findBeanByPK(PeopleInfo bean);

    // ---------------------------------------------------------------------------------

    @SqlParam(querySet = {"lastvisiting", "bankaccount", "locktime"}, condition = "PK")
    public abstract PeopleObj findObjByPK(JaTime locktime);

    /**
     * Reads the same three columns as the JaTime overload, takes the key from a PeopleInfo, and
     * returns the row as a PeopleObj.
     */
    @SqlParam(querySet = {"lastvisiting", "bankaccount", "locktime"}, condition = "PK")
    public abstract PeopleObj findObjByPK(PeopleInfo info);

    // ---------------------------------------------------------------------------------

    // 主键为updateBeanByPKForOneCol或updateBeanByPKForCols的参数，其中lastvisiting的参数还是第一个，但是locktime参数为最后一个
    @SqlParam(updateSet = {"lastvisiting"}, condition = "PK")
    public abstract int updateBeanByPKForOneCol(JaDateTime lastVisiting, JaTime locktime);

    /**
     * bankaccount and lastVisiting fill updateSet in its listed order, and locktime, last, selects
     * the row by key. Reordering the arguments would write values into the wrong columns.
     */
    @SqlParam(updateSet = {"bankaccount", "lastvisiting"}, condition = "PK")
    public abstract void updateBeanByPKForCols(BigDecimal bankaccount, JaDateTime lastVisiting, JaTime locktime);

    // ---------------------------------------------------------------------------------

    @SqlParam(querySet = {"lastvisiting"}, condition = "bankaccount = :bankaccount")
    public abstract JaDateTime findJaDateTimeByOneParam(BigDecimal bankAccount);

    /**
     * Compares with > where findJaDateTimeByOneParam uses =, so several rows can match while a
     * single JaDateTime is returned.
     */
    @SqlParam(querySet = {"lastvisiting"}, condition = "bankaccount > :bankaccount")
    public abstract JaDateTime findJaDateTimeByOneParamThrow(BigDecimal bankAccount);

    /**
     * The argument is named bankAccount while its placeholder is :bankaccount; the two pair up by
     * position.
     */
    @SqlParam(condition = "lastvisiting > :lastvisiting and bankaccount > :bankaccount")
    public abstract List<PeopleInfo> findBeansByTwoParams(JaDateTime lastVisiting, BigDecimal bankAccount);

    /**
     * Returns an Iterator over the rows that exceed all three thresholds.
     */
    @SqlParam(condition = "lastvisiting > :lastvisiting and bankaccount > :bankaccount and hometown > :hometown")
    public abstract Iterator<PeopleInfo> iteratorBeansByThreeParams(JaDateTime lastVisiting, BigDecimal bankAccount, HOMETOWN hometown);

    /**
     * Equality on four columns to fetch one bean; id is a primitive int and cannot be null.
     */
    @SqlParam(condition = "lastvisiting = :lastvisiting and bankaccount = :bankaccount and hometown = :hometown and id = :id")
    public abstract PeopleInfo findBeanByFourParams(JaDateTime lastvisiting, BigDecimal bankAccount, HOMETOWN hometown, int id);

    /**
     * The > version of findBeanByFourParams. More than one row can qualify for its single-bean
     * result.
     */
    @SqlParam(condition = "lastvisiting > :lastvisiting and bankaccount > :bankaccount and hometown > :hometown and id > :id")
    public abstract PeopleInfo findBeanByFourParamsThrow(JaDateTime lastvisiting, BigDecimal bankAccount, HOMETOWN hometown, int id);

    /**
     * Adds id2, an Integer that may be null, and returns the match as a PeopleObj.
     */
    @SqlParam(condition = "lastvisiting = :lastvisiting and bankaccount = :bankaccount and hometown = :hometown and id = :id and id2 = :id2")
    public abstract PeopleObj findObjByFiveParams(JaDateTime lastvisiting, BigDecimal bankAccount, HOMETOWN hometown, int id, Integer id2);

    /**
     * The > version of findObjByFiveParams, with a single PeopleObj result for possibly several
     * rows.
     */
    @SqlParam(condition = "lastvisiting > :lastvisiting and bankaccount > :bankaccount and hometown > :hometown and id > :id and id2 > :id2")
    public abstract PeopleObj findObjByFiveParamsThrow(JaDateTime lastvisiting, BigDecimal bankAccount, HOMETOWN hometown, int id, Integer id2);

    /**
     * The PeopleInfo supplies :lastvisiting; the returned beans carry only bankaccount and
     * hometown.
     */
    @SqlParam(querySet = {"bankaccount", "hometown"}, condition = "lastvisiting > :lastvisiting")
    public abstract List<PeopleInfo> findBeansByBean(PeopleInfo bean);

    /**
     * Reads back only locktime, the key, so the list holds JaTime values at or after the argument.
     */
    @SqlParam(querySet = {"locktime"}, condition = "locktime >= :locktime")
    public abstract List<JaTime> findJaTimeByJaTime(JaTime locktime);

    /**
     * lastVisiting is the value written; bankaccount and hometown choose the rows. For example,
     * (T, 50, H) sets lastvisiting to T where bankaccount > 50 and hometown > H.
     */
    @SqlParam(updateSet = {"lastvisiting"}, condition = "bankaccount > :bankaccount and hometown > :hometown")
    public abstract int updateBeansByTwoParams(JaDateTime lastVisiting, BigDecimal bankaccount, HOMETOWN hometown);

    /**
     * Same write, with id added as a third condition column.
     */
    @SqlParam(updateSet = {"lastvisiting"}, condition = "bankaccount > :bankaccount and hometown > :hometown and id > :id")
    public abstract int updateBeansByThreeParams(JaDateTime lastVisiting, BigDecimal bankaccount, HOMETOWN hometown, int id);

    /**
     * Adds id2 as a fourth condition column, an Integer that may be null.
     */
    @SqlParam(updateSet = {"lastvisiting"}, condition = "bankaccount > :bankaccount and hometown > :hometown and id > :id and id2 > :id2")
    public abstract int updateBeansByFourParams(JaDateTime lastVisiting, BigDecimal bankaccount, HOMETOWN hometown, int id, Integer id2);

    /**
     * Five condition columns follow the new lastvisiting value; openaccounttime is primitive.
     */
    @SqlParam(updateSet = {"lastvisiting"}, condition = "bankaccount > :bankaccount and hometown > :hometown and id > :id and id2 > :id2 and openaccounttime > :openaccounttime")
    public abstract int updateBeansByFiveParams(JaDateTime lastVisiting, BigDecimal bankaccount, HOMETOWN hometown, int id, Integer id2, long openaccounttime);

    /**
     * The bean gives both the new lastvisiting value and the :bankaccount threshold.
     */
    @SqlParam(updateSet = {"lastvisiting"}, condition = "bankaccount > :bankaccount")
    public abstract int updateBeansByBean(PeopleInfo bean);

    // ---------------------------------------------------------------------------------

    @SqlParam(condition = "lastvisiting > :lastvisiting")
    public abstract int deleteBeansByJaDateTime(JaDateTime lastvisiting);

}
