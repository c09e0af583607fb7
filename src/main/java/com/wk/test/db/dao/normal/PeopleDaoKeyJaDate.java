/*
 * Declares data access for the people table keyed by the JaDate column birthday, built around the
 * date and time columns locktime (JaTime) and lastvisiting (JaDateTime), plus bankaccount
 * (BigDecimal) and hometown (HOMETOWN). It has the same shape as the integer-keyed sets: key
 * reads, queries on one to five parameters returning a single row, a List or an Iterator, a List
 * of JaDate read by a >= filter, updates by key, by parameters and by bean, and a delete filtered
 * on locktime. Parameters line up in order with the updateSet columns and then the placeholders.
 */
package com.wk.test.db.dao.normal;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.enu.HOMETOWN;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * The key is birthday alone, so each "PK" method ends with a single JaDate argument.
 */
@Table("people")
@PrimaryKey("birthday")
public abstract class PeopleDaoKeyJaDate extends EntityDao<PeopleInfo>
{
	/*****************根据主键查询*************************/
	@SqlParam(querySet = "locktime", condition = "PK")
	public abstract JaTime findJaTimeByPK(JaDate birthday);
	
	/**
	 * The bean overload reads locktime by the birthday held in the PeopleInfo.
	 */
	@SqlParam(querySet = "locktime", condition = "PK")
	public abstract JaTime findJaTimeByPK(PeopleInfo bean);

	/**
	 * The querySet selects locktime, lastvisiting and the key birthday into the returned bean.
	 */
	@SqlParam(querySet = {"locktime", "lastvisiting", "birthday"}, condition = "PK")
	public abstract PeopleInfo findBeanByPK(JaDate birthday);
	
	/**
	 * This is the same three-column read, keyed from the bean.
	 */
	@SqlParam(querySet = {"locktime", "lastvisiting", "birthday"}, condition = "PK")
	public abstract PeopleInfo findBeanByPK(PeopleInfo bean);
	
	/**
	 * It reads the same columns as findBeanByPK, but returns them as a PeopleObj.
	 */
	@SqlParam(querySet = {"locktime", "lastvisiting", "birthday"}, condition = "PK")
	public abstract PeopleObj findObjByPK(JaDate birthday);
	
	/**
	 * This is the bean-keyed PeopleObj form of the three-column read.
	 */
	@SqlParam(querySet = {"locktime", "lastvisiting", "birthday"}, condition = "PK")
	public abstract PeopleObj findObjByPK(PeopleInfo bean);
	
	/*****************根据1个参数查询*************************/
	@SqlParam(querySet = "locktime", condition = "lastvisiting = :lastvisiting")
	public abstract JaTime findJaTimeByOneParam(JaDateTime lastVisiting);
	
	/**
	 * It compares lastvisiting with > rather than the = of findJaTimeByOneParam, so several rows
	 * can match a single JaTime result.
	 */
	@SqlParam(querySet = "locktime", condition = "lastvisiting > :lastvisiting")
	public abstract JaTime findJaTimeByOneParamThrow(JaDateTime lastVisiting);
	
	/*****************根据2个参数查询*************************/
	@SqlParam(condition = "locktime > :locktime and lastvisiting > :lastvisiting")
	public abstract List<PeopleInfo> findBeansByTwoParams(JaTime lockTime, JaDateTime lastVisiting);
	
	/*****************根据3个参数查询*************************/
	@SqlParam(condition = "locktime > :locktime and lastvisiting > :lastvisiting and bankaccount > :bankaccount")
	public abstract Iterator<PeopleInfo> iteratorBeansByThreeParams(JaTime lockTime, JaDateTime lastVisiting, BigDecimal bankAccount);
	
	/*****************根据4个参数查询*************************/
	@SqlParam(condition = "locktime = :locktime and lastvisiting = :lastvisiting and bankaccount = :bankaccount and hometown = :hometown")
	public abstract PeopleInfo findBeanByFourParams(JaTime lockTime, JaDateTime lastVisiting, BigDecimal bankAccount, HOMETOWN hometown);
	
	/**
	 * Every clause uses >, including the one on the hometown enum, so many rows can match a method
	 * that returns one PeopleInfo.
	 */
	@SqlParam(condition = "locktime > :locktime and lastvisiting > :lastvisiting and bankaccount > :bankaccount and hometown > :hometown")
	public abstract PeopleInfo findBeanByFourParamsThrow(JaTime lockTime, JaDateTime lastVisiting, BigDecimal bankAccount, HOMETOWN hometown);
	
	/*****************根据5个参数查询*************************/
	@SqlParam(condition = "locktime = :locktime and lastvisiting = :lastvisiting and bankaccount = :bankaccount and hometown = :hometown and id = :id")
	public abstract PeopleObj findObjByFiveParams(JaTime lockTime, JaDateTime lastVisiting, BigDecimal bankAccount, HOMETOWN hometown, int id);
	
	/**
	 * This is the > variant of findObjByFiveParams, which adds the int id and returns one
	 * PeopleObj.
	 */
	@SqlParam(condition = "locktime > :locktime and lastvisiting > :lastvisiting and bankaccount > :bankaccount and hometown > :hometown and id > :id")
	public abstract PeopleObj findObjByFiveParamsThrow(JaTime lockTime, JaDateTime lastVisiting, BigDecimal bankAccount, HOMETOWN hometown, int id);
	
	/*****************根据1个Bean查询*************************/
	@SqlParam(querySet = {"lastvisiting", "bankaccount"}, condition = "locktime > :locktime")
	public abstract List<PeopleInfo> findBeansByBean(PeopleInfo bean);
	
	/*****************根据1个JaDate查询*************************/
	@SqlParam(querySet = "birthday", condition = "birthday >= :birthday")
	public abstract List<JaDate> findJaDateByJaDate(JaDate birthday);

	
	/*****************根据主键修改*************************/
	@SqlParam(updateSet = "locktime", condition = "PK")
	public abstract int updateBeanByPKForOneCol(JaTime lockTime, JaDate birthday);
	
	/**
	 * The updateSet lists lastvisiting before locktime, so lastVisiting precedes lockTime,
	 * followed by the key birthday. It returns nothing, while the one-column form returns an int.
	 */
	@SqlParam(updateSet = {"lastvisiting", "locktime"}, condition = "PK")
	public abstract void updateBeanByPKForCols(JaDateTime lastVisiting, JaTime lockTime, JaDate birthday);
	
	
	/*****************根据2个参数修改*************************/
	@SqlParam(updateSet = "locktime", condition = "lastvisiting > :lastvisiting and bankaccount > :bankaccount")
	public abstract int updateBeansByTwoParams(JaTime lockTime, JaDateTime lastVisiting, BigDecimal bankAccount);
	
	/*****************根据3个参数修改*************************/
	@SqlParam(updateSet = "locktime", condition = "lastvisiting > :lastvisiting and bankaccount > :bankaccount and hometown > :hometown")
	public abstract int updateBeansByThreeParams(JaTime lockTime, JaDateTime lastVisiting, BigDecimal bankAccount, HOMETOWN hometown);
	
	/*****************根据4个参数修改*************************/
	@SqlParam(updateSet = "locktime", condition = "lastvisiting > :lastvisiting and bankaccount > :bankaccount and hometown > :hometown and id > :id")
	public abstract int updateBeansByFourParams(JaTime lockTime, JaDateTime lastVisiting, BigDecimal bankAccount, HOMETOWN hometown, int id);
	
	/*****************根据5个参数修改*************************/
	@SqlParam(updateSet = "locktime", condition = "lastvisiting > :lastvisiting and bankaccount > :bankaccount and hometown > :hometown and id > :id and id2 > :id2")
	public abstract int updateBeansByFiveParams(JaTime lockTime, JaDateTime lastVisiting, BigDecimal bankAccount, HOMETOWN hometown, int id, Integer id2);
	
	/*****************根据1个bean修改*************************/
	@SqlParam(updateSet = "locktime", condition = "lastvisiting > :lastvisiting")
	public abstract int updateBeansByBean(PeopleInfo bean);
	
	/*****************根据1个参数删除*************************/
	@SqlParam(condition = "locktime > :locktime")
	public abstract int deleteBeansByJaTime(JaTime lockTime);
}
