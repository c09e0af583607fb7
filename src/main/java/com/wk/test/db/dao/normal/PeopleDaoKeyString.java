/*
 * Declares the query, update and delete operations on the people table keyed by the name column.
 * Each is an abstract method of an EntityDao<PeopleInfo> subclass whose shape is given only by its
 * @SqlParam annotation: querySet names the columns a select fetches, updateSet the columns an
 * update writes, and condition is either PK or a predicate whose :placeholders carry the same
 * names as the Java parameters. Return types range from a single JaDate or String up to
 * PeopleInfo, PeopleObj, List and Iterator, so the same predicates are exercised with different
 * result shapes.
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
 * 主键为name时的DAO
 * 
 */
@Table("people")
@PrimaryKey({"name"})
public abstract class PeopleDaoKeyString extends EntityDao<PeopleInfo> {

	// Each PK lookup comes in two overloads with identical annotations, one taking the bare name
	// value and one taking a PeopleInfo, so the key can be supplied either way.
	@SqlParam(querySet = {"birthday"},condition = "PK")
	public abstract JaDate findJaDateByPK(String name);
	
	@SqlParam(querySet = {"birthday"},condition = "PK")
	public abstract JaDate findJaDateByPK(PeopleInfo info);
	
	// Only birthday, locktime and name are in querySet, so the other properties of the returned
	// PeopleInfo are not part of the select.
	@SqlParam(querySet = {"birthday","locktime","name"},condition = "PK")
	public abstract PeopleInfo findBeanByPK(String name);
	
	@SqlParam(querySet = {"birthday","locktime","name"},condition = "PK")
	public abstract PeopleInfo findBeanByPK(PeopleInfo info);
	
	// Same three columns as findBeanByPK, but the declared result type is PeopleObj instead of
	// PeopleInfo.
	@SqlParam(querySet = {"birthday","locktime","name"},condition = "PK")
	public abstract PeopleObj findObjByPK(String name);
	
	@SqlParam(querySet = {"birthday","locktime","name"},condition = "PK")
	public abstract PeopleObj findObjByPK(PeopleInfo info);
	
	@SqlParam(querySet = {"birthday"}, condition = "locktime = :locktime")
	public abstract JaDate findJaDateByOneParam(JaTime locktime);
	
	// Differs from findJaDateByOneParam only in using > instead of =, so the predicate can match
	// more than one row while the return type is still a single JaDate.
	@SqlParam(querySet = {"birthday"}, condition = "locktime > :locktime")
	public abstract JaDate findJaDateByOneParamThrow(JaTime locktime);
	
	// The placeholder names match the parameter names birthday and locktime, so renaming one side
	// alone breaks that match.
	@SqlParam(condition = "birthday > :birthday and locktime > :locktime")
	public abstract List<PeopleInfo> findBeansByTwoParams(JaDate birthday,JaTime locktime);
	
	// Same style of predicate as findBeansByTwoParams with lastvisiting added, but the results
	// come back as an Iterator rather than a List.
	@SqlParam(condition = "birthday > :birthday and locktime > :locktime and lastvisiting > :lastvisiting")
	public abstract Iterator<PeopleInfo> iteratorBeansByThreeParams(JaDate birthday,JaTime locktime,JaDateTime lastvisiting);
	
	// Exact match on four columns into one PeopleInfo; its Throw twin below swaps each = for >.
	@SqlParam(condition = "birthday = :birthday and locktime = :locktime and lastvisiting = :lastvisiting and bankaccount = :bankaccount")
	public abstract PeopleInfo findBeanByFourParams(JaDate birthday,JaTime locktime,JaDateTime lastvisiting,BigDecimal bankaccount);
	
	@SqlParam(condition = "birthday > :birthday and locktime > :locktime and lastvisiting > :lastvisiting and bankaccount > :bankaccount")
	public abstract PeopleInfo findBeanByFourParamsThrow(JaDate birthday,JaTime locktime,JaDateTime lastvisiting,BigDecimal bankaccount);
	
	// Five-column equality that includes the HOMETOWN value, returning a PeopleObj.
	@SqlParam(condition = "birthday = :birthday and locktime = :locktime and lastvisiting = :lastvisiting and bankaccount = :bankaccount and hometown = :hometown")
	public abstract PeopleObj findObjByFiveParams(JaDate birthday,JaTime locktime,JaDateTime lastvisiting,BigDecimal bankaccount,HOMETOWN hometown);
	
	@SqlParam(condition = "birthday > :birthday and locktime > :locktime and lastvisiting > :lastvisiting and bankaccount > :bankaccount and hometown > :hometown")
	public abstract PeopleObj findObjByFiveParamsThrow(JaDate birthday,JaTime locktime,JaDateTime lastvisiting,BigDecimal bankaccount,HOMETOWN hometown);
	
	// The whole PeopleInfo is the parameter source; only its birthday appears in the condition,
	// and the results carry just locktime and lastvisiting.
	@SqlParam(querySet = {"locktime","lastvisiting"},condition = "birthday > :birthday")
	public abstract List<PeopleInfo> findBeansByBean(PeopleInfo info);
	
	// Returns every name that differs from the given one as a List<String>, a single-column result
	// rather than beans.
	@SqlParam(querySet = {"name"},condition = "name <> :name")
	public abstract List<String> findStringByString(String name);
	
	// The updateSet value comes first and the key name last, and the method declares an int
	// result.
	@SqlParam(updateSet = {"birthday"}, condition = "PK")
	public abstract int updateBeanByPKForOneCol(JaDate birthday,String name);
	
	// The two updateSet columns are listed as locktime then birthday, matching the order of the
	// first two parameters, with the key name last; the method returns nothing.
	@SqlParam(updateSet = {"locktime","birthday"}, condition = "PK")
	public abstract void updateBeanByPKForCols(JaTime locktime,JaDate birthday,String name);
	
	@SqlParam(updateSet = {"birthday"}, condition = "locktime > :locktime and lastvisiting > :lastvisiting")
	public abstract int updateBeansByTwoParams(JaDate birthday,JaTime locktime,JaDateTime lastvisiting);
	
	@SqlParam(updateSet = {"birthday"}, condition = "locktime > :locktime and lastvisiting > :lastvisiting and bankaccount > :bankaccount")
	public abstract int updateBeansByThreeParams(JaDate birthday,JaTime locktime,JaDateTime lastvisiting,BigDecimal bankaccount);
	
	@SqlParam(updateSet = {"birthday"}, condition = "locktime > :locktime and lastvisiting > :lastvisiting and bankaccount > :bankaccount and hometown > :hometown")
	public abstract int updateBeansByFourParams(JaDate birthday,JaTime locktime,JaDateTime lastvisiting,BigDecimal bankaccount,HOMETOWN hometown);
	
	// Adds id > :id as a fifth condition, and the int id parameter sits after the other predicate
	// values.
	@SqlParam(updateSet = {"birthday"}, condition = "locktime > :locktime and lastvisiting > :lastvisiting and bankaccount > :bankaccount and hometown > :hometown and id > :id")
	public abstract int updateBeansByFiveParams(JaDate birthday,JaTime locktime,JaDateTime lastvisiting,BigDecimal bankaccount,HOMETOWN hometown,int id);
	
	// In this bean-based update, birthday is the column written and locktime the one compared,
	// both taken from the same PeopleInfo.
	@SqlParam(updateSet = {"birthday"}, condition = "locktime > :locktime")
	public abstract int updateBeansByBean(PeopleInfo info);
	
	// Deletes rows with birthday > :birthday and declares an int result.
	@SqlParam(condition = "birthday > :birthday")
	public abstract int deleteBeansByJaDate(JaDate birthday);
}
