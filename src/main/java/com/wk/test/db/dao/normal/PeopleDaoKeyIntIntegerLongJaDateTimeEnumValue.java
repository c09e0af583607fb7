/*
 * Declares key-only reads and updates on the people table under a five-column key of mixed types:
 * int, Integer, long, JaDateTime and the HOMETOWN enum. Each operation has a loose form and a
 * PeopleInfo form. The loose parameters prid and prid2 occupy the positions of the id and id2 key
 * columns.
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

/**
 * The key order here fixes the tail of every loose overload: prid, prid2, openAccountTime,
 * lastVisiting and hometown, in that sequence.
 */
@Table("people")
@PrimaryKey({"id", "id2", "openaccounttime", "lastvisiting", "hometown"})
public abstract class PeopleDaoKeyIntIntegerLongJaDateTimeEnumValue extends EntityDao<PeopleInfo>
{
	/*****************根据主键查询*************************/
	@SqlParam(querySet = "openaccounttime2", condition = "PK")
	public abstract Long findLongObjByPK(int prid, Integer prid2, long openAccountTime, JaDateTime lastVisiting, HOMETOWN hometown);
	
	// The bean overload draws all five key values from one PeopleInfo instead of separate
	// arguments.
	@SqlParam(querySet = "openaccounttime2", condition = "PK")
	public abstract Long findLongObjByPK(PeopleInfo bean);
	
	// The querySet selects openaccounttime2 and salary plus all five key columns, so the returned
	// bean carries its own key back.
	@SqlParam(querySet = {"openaccounttime2", "salary", "id", "id2", "openaccounttime", "lastvisiting", "hometown"}, condition = "PK")
	public abstract PeopleInfo findBeanByPK(int prid, Integer prid2, long openAccountTime, JaDateTime lastVisiting, HOMETOWN hometown);
	
	// This is the same seven-column read with the key taken from the bean.
	@SqlParam(querySet = {"openaccounttime2", "salary", "id", "id2", "openaccounttime", "lastvisiting", "hometown"}, condition = "PK")
	public abstract PeopleInfo findBeanByPK(PeopleInfo bean);
	
	// The columns and key match findBeanByPK, but the row is returned as a PeopleObj.
	@SqlParam(querySet = {"openaccounttime2", "salary", "id", "id2", "openaccounttime", "lastvisiting", "hometown"}, condition = "PK")
	public abstract PeopleObj findObjByPK(int prid, Integer prid2, long openAccountTime, JaDateTime lastVisiting, HOMETOWN hometown);
	
	// This is the bean-keyed PeopleObj form of the seven-column read.
	@SqlParam(querySet = {"openaccounttime2", "salary", "id", "id2", "openaccounttime", "lastvisiting", "hometown"}, condition = "PK")
	public abstract PeopleObj findObjByPK(PeopleInfo bean);
	
	
	/*****************根据主键修改*************************/
	@SqlParam(updateSet = "openaccounttime2", condition = "PK")
	public abstract void updateBeanByPKForOneCol(Long openAccountTime2, int prid, Integer prid2, long openAccountTime, JaDateTime lastVisiting, HOMETOWN hometown);
	
	// The updateSet values openAccountTime2 and then salary precede the five key arguments, for
	// seven parameters in all, and the method returns an int.
	@SqlParam(updateSet = {"openaccounttime2", "salary"}, condition = "PK")
	public abstract int updateBeanByPKForCols(Long openAccountTime2, double salary, int prid, Integer prid2, long openAccountTime, JaDateTime lastVisiting, HOMETOWN hometown);
	
	// Both the value written and the five key values are read from the bean.
	@SqlParam(updateSet = "openaccounttime2", condition = "PK")
	public abstract void updateBeanByPKForOneCol(PeopleInfo bean);
	
	// This is the bean form of the two-column update, returning an int like its loose overload.
	@SqlParam(updateSet = {"openaccounttime2", "salary"}, condition = "PK")
	public abstract int updateBeanByPKForCols(PeopleInfo bean);
}
