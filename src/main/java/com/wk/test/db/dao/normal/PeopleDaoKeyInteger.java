/*
 * Declares data access for the people table keyed by the Integer column id2, mirroring the
 * int-keyed set. It covers key reads returning a long, a PeopleInfo or a PeopleObj, and queries on
 * one to five non-key columns that return scalars, a List, an Iterator or a single row. It also
 * covers a List of Integer read by a >= filter, updates by key, by parameters and by bean, and a
 * delete filtered on openaccounttime. In each method the parameters follow the updateSet columns
 * first and then the condition placeholders, in order.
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
 * With id2 as the only key column, each "PK" condition takes a single Integer argument, placed
 * after any values being written.
 */
@Table("people")
@PrimaryKey("id2")
public abstract class PeopleDaoKeyInteger extends EntityDao<PeopleInfo>
{
	/*****************根据主键查询*************************/
	@SqlParam(querySet = "openaccounttime", condition = "PK")
	public abstract long findLongByPK(Integer id2);
	
	/**
	 * The bean overload reads openaccounttime by the id2 held in the PeopleInfo.
	 */
	@SqlParam(querySet = "openaccounttime", condition = "PK")
	public abstract long findLongByPK(PeopleInfo bean);

	/**
	 * The querySet lists three columns ending with the key id2.
	 */
	@SqlParam(querySet = {"openaccounttime", "openaccounttime2", "id2"}, condition = "PK")
	public abstract PeopleInfo findBeanByPK(Integer id2);
	
	/**
	 * This is the same three-column read, keyed from the bean.
	 */
	@SqlParam(querySet = {"openaccounttime", "openaccounttime2", "id2"}, condition = "PK")
	public abstract PeopleInfo findBeanByPK(PeopleInfo bean);

	/**
	 * The columns and condition match findBeanByPK, but the result type is PeopleObj.
	 */
	@SqlParam(querySet = {"openaccounttime", "openaccounttime2", "id2"}, condition = "PK")
	public abstract PeopleObj findObjByPK(Integer id2);
	
	/**
	 * This is the bean-keyed PeopleObj form of the three-column read.
	 */
	@SqlParam(querySet = {"openaccounttime", "openaccounttime2", "id2"}, condition = "PK")
	public abstract PeopleObj findObjByPK(PeopleInfo bean);
	
	/*****************根据1个参数查询*************************/
	@SqlParam(querySet = "openaccounttime", condition = "openaccounttime2 = :openaccounttime2")
	public abstract long findLongByOneParam(Long openAccountTime2);
	
	/**
	 * It selects id2 rather than the openaccounttime read by findLongByOneParam, and it compares
	 * with >, so several rows can match a single long result.
	 */
	@SqlParam(querySet = "id2", condition = "openaccounttime2 > :openaccounttime2")
	public abstract long findLongByOneParamThrow(Long openAccountTime2);
	
	/*****************根据2个参数查询*************************/
	@SqlParam(condition = "openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2")
	public abstract List<PeopleInfo> findBeansByTwoParams(long openAccountTime, Long openAccountTime2);
	
	/*****************根据3个参数查询*************************/
	@SqlParam(condition = "openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2 and salary > :salary")
	public abstract Iterator<PeopleInfo> iteratorBeansByThreeParams(long openAccountTime, Long openAccountTime2, double salary);
	
	/*****************根据4个参数查询*************************/
	@SqlParam(condition = "openaccounttime = :openaccounttime and openaccounttime2 = :openaccounttime2 and salary = :salary and salary2 = :salary2")
	public abstract PeopleInfo findBeanByFourParams(long openAccountTime, Long openAccountTime2, double salary, Double salary2);
	
	/**
	 * Every clause uses > in place of the = of findBeanByFourParams, so more than one row can
	 * match while the result stays a single PeopleInfo.
	 */
	@SqlParam(condition = "openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2 and salary > :salary and salary2 > :salary2")
	public abstract PeopleInfo findBeanByFourParamsThrow(long openAccountTime, Long openAccountTime2, double salary, Double salary2);
	
	/*****************根据5个参数查询*************************/
	@SqlParam(condition = "openaccounttime = :openaccounttime and openaccounttime2 = :openaccounttime2 and salary = :salary and salary2 = :salary2 and daypay = :daypay")
	public abstract PeopleObj findObjByFiveParams(long openAccountTime, Long openAccountTime2, double salary, Double salary2, float daypay);
	
	/**
	 * This is the > variant of findObjByFiveParams, including daypay, which returns one PeopleObj.
	 */
	@SqlParam(condition = "openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2 and salary > :salary and salary2 > :salary2 and daypay > :daypay")
	public abstract PeopleObj findObjByFiveParamsThrow(long openAccountTime, Long openAccountTime2, double salary, Double salary2, float daypay);
	
	/*****************根据1个Bean查询*************************/
	@SqlParam(querySet = {"openaccounttime2", "salary"}, condition = "openaccounttime > :openaccounttime")
	public abstract List<PeopleInfo> findBeansByBean(PeopleInfo bean);
	
	
	/*****************根据1个Integer查询*************************/
	@SqlParam(querySet = "id2", condition = "id2 >= :id2")
	public abstract List<Integer> findIntegerByInteger(Integer id2);

	
	/*****************根据主键修改*************************/
	@SqlParam(updateSet = "openaccounttime", condition = "PK")
	public abstract int updateBeanByPKForOneCol(long openAccountTime, Integer id2);
	
	/**
	 * The updateSet lists openaccounttime2 before openaccounttime, so the Long comes before the
	 * long, followed by the key id2. It returns nothing, while the one-column form returns an int.
	 */
	@SqlParam(updateSet = {"openaccounttime2", "openaccounttime"}, condition = "PK")
	public abstract void updateBeanByPKForCols(Long openAccountTime2, long openAccountTime, Integer id2);
	
	
	/*****************根据2个参数修改*************************/
	@SqlParam(updateSet = "openaccounttime", condition = "openaccounttime2 > :openaccounttime2 and salary > :salary")
	public abstract int updateBeansByTwoParams(long openAccountTime, Long openAccountTime2, double salary);
	
	/*****************根据3个参数修改*************************/
	@SqlParam(updateSet = "openaccounttime", condition = "openaccounttime2 > :openaccounttime2 and salary > :salary and salary2 > :salary2")
	public abstract int updateBeansByThreeParams(long openAccountTime, Long openAccountTime2, double salary, Double salary2);
	
	/*****************根据4个参数修改*************************/
	@SqlParam(updateSet = "openaccounttime", condition = "openaccounttime2 > :openaccounttime2 and salary > :salary and salary2 > :salary2 and daypay > :daypay")
	public abstract int updateBeansByFourParams(long openAccountTime, Long openAccountTime2, double salary, Double salary2, float daypay);
	
	/*****************根据5个参数修改*************************/
	@SqlParam(updateSet = "openaccounttime", condition = "openaccounttime2 > :openaccounttime2 and salary > :salary and salary2 > :salary2 and daypay > :daypay and daypay2 > :daypay2")
	public abstract int updateBeansByFiveParams(long openAccountTime, Long openAccountTime2, double salary, Double salary2, float daypay, Float daypay2);
	
	/*****************根据1个bean修改*************************/
	@SqlParam(updateSet = "openaccounttime2", condition = "openaccounttime > :openaccounttime")
	public abstract int updateBeansByBean(PeopleInfo bean);
	
	/*****************根据1个参数删除*************************/
	@SqlParam(condition = "openaccounttime > :openaccounttime")
	public abstract int deleteBeansByLong(long openAccountTime);
}
