/*
 * Declares data access for the people table keyed by the single int column id, with every
 * statement carried by the @SqlParam annotation on an abstract method. In that annotation,
 * querySet names the columns read, updateSet names the columns written, and condition holds the
 * WHERE text, where "PK" stands for the key named by @PrimaryKey. Methods come as reads, updates
 * by key or by parameters, and one delete. They return a scalar, a PeopleInfo, a PeopleObj, a
 * List, an Iterator, an int count or nothing. In every method here the parameters line up in order
 * with the updateSet columns first and then the condition placeholders, even where names differ,
 * as minId does with :id2.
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

@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoKeyInt extends EntityDao<PeopleInfo>
{
	/*****************根据主键查询*************************/
	@SqlParam(querySet = "id2", condition = "PK")
	public abstract Integer findIntegerByPK(int id);
	
	/**
	 * The bean overload reads the same id2 column under the same key condition as the int form,
	 * but it takes the key from a PeopleInfo instead of a loose int.
	 */
	@SqlParam(querySet = "id2", condition = "PK")
	public abstract Integer findIntegerByPK(PeopleInfo bean);

	/**
	 * The querySet names three columns, including the key id itself, and these are the only
	 * columns this query selects into the returned PeopleInfo.
	 */
	@SqlParam(querySet = {"id2", "openaccounttime", "id"}, condition = "PK")
	public abstract PeopleInfo findBeanByPK(int id);
	
	/**
	 * This is the same three-column read as the int overload, with the id value supplied by the
	 * bean.
	 */
	@SqlParam(querySet = {"id2", "openaccounttime", "id"}, condition = "PK")
	public abstract PeopleInfo findBeanByPK(PeopleInfo bean);
	
	/**
	 * The columns and condition match findBeanByPK, but the row is returned as a PeopleObj, so the
	 * same select feeds two result classes.
	 */
	@SqlParam(querySet = {"id2", "openaccounttime", "id"}, condition = "PK")
	public abstract PeopleObj findObjByPK(int id);
	
	/**
	 * This is the bean-keyed form of findObjByPK, with the same columns and key condition.
	 */
	@SqlParam(querySet = {"id2", "openaccounttime", "id"}, condition = "PK")
	public abstract PeopleObj findObjByPK(PeopleInfo bean);
	
	/*****************根据1个参数查询*************************/
	@SqlParam(querySet = "id2", condition = "openaccounttime = :openaccounttime")
	public abstract Integer findIntegerByOneParam(long openAccountTime);
	
	/**
	 * It compares with > where findIntegerByOneParam uses =, so several rows can satisfy the
	 * condition while the method still returns one Integer.
	 */
	@SqlParam(querySet = "id2", condition = "openaccounttime > :openaccounttime")
	public abstract Integer findIntegerByOneParamThrow(long openAccountTime);
	
	/*****************根据2个参数查询*************************/
	@SqlParam(condition = "id2 > :id2 and openaccounttime > :openaccounttime")
	public abstract List<PeopleInfo> findBeansByTwoParams(Integer minId, long openAccountTime);
	
	/*****************根据3个参数查询*************************/
	@SqlParam(condition = "id2 > :id2 and openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2")
	public abstract Iterator<PeopleInfo> iteratorBeansByThreeParams(Integer minId, long openAccountTime, Long openAccountTime2);
	
	/*****************根据4个参数查询*************************/
	@SqlParam(condition = "id2 = :id2 and openaccounttime = :openaccounttime and openaccounttime2 = :openaccounttime2 and salary = :salary")
	public abstract PeopleInfo findBeanByFourParams(Integer minId, long openAccountTime, Long openAccountTime2, double salary);
	
	/**
	 * Every clause uses > instead of the = of findBeanByFourParams, which widens the match while
	 * the result stays a single PeopleInfo.
	 */
	@SqlParam(condition = "id2 > :id2 and openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2 and salary > :salary")
	public abstract PeopleInfo findBeanByFourParamsThrow(Integer minId, long openAccountTime, Long openAccountTime2, double salary);
	
	/*****************根据5个参数查询*************************/
	@SqlParam(condition = "id2 = :id2 and openaccounttime = :openaccounttime and openaccounttime2 = :openaccounttime2 and salary = :salary and salary2 = :salary2")
	public abstract PeopleObj findObjByFiveParams(Integer minId, long openAccountTime, Long openAccountTime2, double salary, Double salary2);
	
	/**
	 * This is the > form of findObjByFiveParams, so many rows can match a single PeopleObj result.
	 */
	@SqlParam(condition = "id2 > :id2 and openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2 and salary > :salary and salary2 > :salary2")
	public abstract PeopleObj findObjByFiveParamsThrow(Integer minId, long openAccountTime, Long openAccountTime2, double salary, Double salary2);
	
	/*****************根据1个Bean查询*************************/
	@SqlParam(querySet = {"openaccounttime", "openaccounttime2"}, condition = "id2 > :id2")
	public abstract List<PeopleInfo> findBeansByBean(PeopleInfo bean);
	
	
	/*****************根据主键修改*************************/
	@SqlParam(updateSet = "id2", condition = "PK")
	public abstract int updateBeanByPKForOneCol(Integer id2, int id);
	
	/**
	 * The two updateSet values come first in listed order (id2, then openAccountTime) and are
	 * followed by id for the key. It returns nothing, while the one-column form returns an int.
	 */
	@SqlParam(updateSet = {"id2", "openaccounttime"}, condition = "PK")
	public abstract void updateBeanByPKForCols(Integer id2, long openAccountTime, int id);
	
	
	/*****************根据2个参数修改*************************/
	@SqlParam(updateSet = "id2", condition = "openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2")
	public abstract int updateBeansByTwoParams(Integer id2, long openAccountTime, Long openAccountTime2);
	
	/*****************根据3个参数修改*************************/
	@SqlParam(updateSet = "id2", condition = "openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2 and salary > :salary")
	public abstract int updateBeansByThreeParams(Integer id2, long openAccountTime, Long openAccountTime2, double salary);
	
	/*****************根据4个参数修改*************************/
	@SqlParam(updateSet = "id2", condition = "openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2 and salary > :salary and salary2 > :salary2")
	public abstract int updateBeansByFourParams(Integer id2, long openAccountTime, Long openAccountTime2, double salary, Double salary2);
	
	/*****************根据5个参数修改*************************/
	@SqlParam(updateSet = "id2", condition = "openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2 and salary > :salary and salary2 > :salary2 and daypay > :daypay")
	public abstract int updateBeansByFiveParams(Integer id2, long openAccountTime, Long openAccountTime2, double salary, Double salary2, float daypay);
	
	/*****************根据1个bean修改*************************/
	@SqlParam(updateSet = "id2", condition = "openaccounttime > :openaccounttime")
	public abstract int updateBeansByBean(PeopleInfo bean);
	
	/*****************根据1个参数删除*************************/
	@SqlParam(condition = "id2 > :id2")
	public abstract int deleteBeansByInteger(Integer id2);
}
