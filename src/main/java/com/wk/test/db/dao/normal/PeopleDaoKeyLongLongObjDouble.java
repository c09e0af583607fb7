/*
 * Declares lookups and updates against people using a three-column composite key of
 * openaccounttime, openaccounttime2 and salary, given in that order. Each method has a form that
 * takes the three key parts as separate arguments and a form that takes one PeopleInfo holding
 * them. In the separate-argument updates, the new column values come first and the three key parts
 * follow in @PrimaryKey order. Swapping the key arguments would compare values against the wrong
 * key columns.
 */
package com.wk.test.db.dao.normal;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;

// 联合主键：openaccounttime、openaccounttime2、salary
@Table("people")
@PrimaryKey({"openaccounttime", "openaccounttime2", "salary"})
public abstract class PeopleDaoKeyLongLongObjDouble extends EntityDao<PeopleInfo> {

    // The three key parts follow the @PrimaryKey order, and only salary2 is returned, as a Double.
    @SqlParam(querySet = {"salary2"}, condition = "PK")
    public abstract Double findDoubleObjByPK(long openaccounttime, Long openaccounttime2, double salary);

    // The PeopleInfo must carry all three key parts for this lookup.
    @SqlParam(querySet = {"salary2"}, condition = "PK")
    public abstract Double findDoubleObjByPK(PeopleInfo bean);

    // ---------------------------------------------------------------------------------------------

    @SqlParam(querySet = {"salary2", "daypay", "openaccounttime", "openaccounttime2", "salary"}, condition = "PK")
    public abstract PeopleInfo findBeanByPK(long openaccounttime, Long openaccounttime2, double salary);

    // 注意是PeopleInfo，不是PeopleBean
    @SqlParam(querySet = {"salary2", "daypay", "openaccounttime", "openaccounttime2", "salary"}, condition = "PK")
    public abstract PeopleInfo findBeanByPK(PeopleInfo bean);

    // ---------------------------------------------------------------------------------------------

    @SqlParam(querySet = {"salary2", "daypay", "openaccounttime", "openaccounttime2", "salary"}, condition = "PK")
    public abstract PeopleObj findObjByPK(long openaccounttime, Long openaccounttime2, double salary);

    // Reads five columns by a bean key and returns them as a PeopleObj.
    @SqlParam(querySet = {"salary2", "daypay", "openaccounttime", "openaccounttime2", "salary"}, condition = "PK")
    public abstract PeopleObj findObjByPK(PeopleInfo bean);

    // ---------------------------------------------------------------------------------------------

    @SqlParam(updateSet = {"salary2"}, condition = "PK")
    public abstract void updateBeanByPKForOneCol(Double salary2, long openaccounttime, Long openaccounttime2, double salary);

    // A single bean serves as both the source of the new salary2 value and of the three key parts.
    @SqlParam(updateSet = {"salary2"}, condition = "PK")
    public abstract void updateBeanByPKForOneCol(PeopleInfo bean);

    // salary2 and daypay come first as the new values, then the three key parts; this overload
    // returns an int, unlike the void single-column update.
    @SqlParam(updateSet = {"salary2", "daypay"}, condition = "PK")
    public abstract int updateBeanByPKForCols(Double salary2, Float daypay, long openaccounttime, Long openaccounttime2, double salary);

    // The bean supplies the new salary2 and daypay values along with all three key parts.
    @SqlParam(updateSet = {"salary2", "daypay"}, condition = "PK")
    public abstract int updateBeanByPKForCols(PeopleInfo bean);

}
