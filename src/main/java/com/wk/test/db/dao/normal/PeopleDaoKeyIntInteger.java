/*
 * Declares key-only reads and updates on the people table under the composite key (id, id2). Each
 * operation has a loose-argument form and a PeopleInfo form. In the loose forms, any updateSet
 * values come first, followed by id and then id2.
 */
package com.wk.test.db.dao.normal;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;

/**
 * Because the key lists two columns, "PK" here covers both of them, so each loose overload ends
 * with an int id followed by an Integer id2.
 */
@Table("people")
@PrimaryKey({"id", "id2"})
public abstract class PeopleDaoKeyIntInteger extends EntityDao<PeopleInfo>
{
	/*****************根据主键查询*************************/
	@SqlParam(querySet = "openaccounttime", condition = "PK")
	public abstract long findLongByPK(int id, Integer id2);
	
	@SqlParam(querySet = "openaccounttime", condition = "PK")
	public abstract long findLongByPK(PeopleInfo bean);
	
	@SqlParam(querySet = {"openaccounttime", "openaccounttime2", "id", "id2"}, condition = "PK")
	public abstract PeopleInfo findBeanByPK(int id, Integer id2);
	
	@SqlParam(querySet = {"openaccounttime", "openaccounttime2", "id", "id2"}, condition = "PK")
	public abstract PeopleInfo findBeanByPK(PeopleInfo bean);
	
	@SqlParam(querySet = {"openaccounttime", "openaccounttime2", "id", "id2"}, condition = "PK")
	public abstract PeopleObj findObjByPK(int id, Integer id2);
	
	@SqlParam(querySet = {"openaccounttime", "openaccounttime2", "id", "id2"}, condition = "PK")
	public abstract PeopleObj findObjByPK(PeopleInfo bean);
	
	
	/*****************根据主键修改*************************/
	@SqlParam(updateSet = "openaccounttime", condition = "PK")
	public abstract void updateBeanByPKForOneCol(long openAccountTime, int id, Integer id2);
	
	// It writes both time columns, taking openAccountTime and openAccountTime2 ahead of the two
	// key values, and returns an int, while the one-column form returns nothing.
	@SqlParam(updateSet = {"openaccounttime", "openaccounttime2"}, condition = "PK")
	public abstract int updateBeanByPKForCols(long openAccountTime, Long openAccountTime2, int id, Integer id2);
	
	// In the bean form, both the value written and the key values come from the same PeopleInfo.
	@SqlParam(updateSet = "openaccounttime", condition = "PK")
	public abstract void updateBeanByPKForOneCol(PeopleInfo bean);
	
	// This is the bean form of the two-column update, with the same int return as the loose
	// overload.
	@SqlParam(updateSet = {"openaccounttime", "openaccounttime2"}, condition = "PK")
	public abstract int updateBeanByPKForCols(PeopleInfo bean);
}
