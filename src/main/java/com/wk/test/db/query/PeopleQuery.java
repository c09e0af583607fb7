/*
 * Declares read queries over the people1 and people2 tables as abstract methods, each carrying its
 * SQL in @SqlParam and its result shape in the return type: a list or iterator of PeopleInfo or
 * PeopleObj, a single row, or one scalar column. The class has no method bodies, so what runs
 * comes from whatever handles @Query. Each :name placeholder in a SQL string matches a parameter
 * name of the same method.
 */
package com.wk.test.db.query;

import com.wk.db.Query;
import com.wk.db.SqlParam;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

@Query
public abstract class PeopleQuery
{
	/**
	 * The join keeps only people1 rows whose id also appears in people2. The four join methods
	 * share this SQL and differ only in container and element type.
	 */
	@SqlParam(sql = "select p1.* from people1 as p1, people2 as p2 where p1.id=p2.id")
	public abstract List<PeopleInfo> queryToBeanList();
	@SqlParam(sql = "select p1.* from people1 as p1, people2 as p2 where p1.id=p2.id")
	public abstract Iterator<PeopleInfo> queryToBeanIterator();
	
	@SqlParam(sql = "select p1.* from people1 as p1, people2 as p2 where p1.id=p2.id")
	public abstract List<PeopleObj> queryToObjList();
	@SqlParam(sql = "select p1.* from people1 as p1, people2 as p2 where p1.id=p2.id")
	public abstract Iterator<PeopleObj> queryToObjIterator();
	
	@SqlParam(sql = "select * from people1 where id=:id")
	public abstract PeopleInfo queryToBean(int id);
	@SqlParam(sql = "select * from people1 where id=:id")
	public abstract PeopleObj queryToObj(int id);
	
	@SqlParam(sql = "select id from people1 where id2=:id2")
	public abstract int queryToInt(Integer id2);
	@SqlParam(sql = "select openaccounttime from people1 where openaccounttime2=:openaccounttime2")
	public abstract long queryToLong(Long openaccounttime2);
	@SqlParam(sql = "select salary from people1 where salary2=:salary2")
	public abstract double queryToDouble(Double salary2);
	/**
	 * In each single-column query the parameter is typed like the filter column and the return
	 * like the selected one. Here birthday is a JaDate and name a String.
	 */
	@SqlParam(sql = "select name from people1 where birthday=:birthday")
	public abstract String queryToString(JaDate birthday);
	
	@SqlParam(sql = "select birthday from people1 where locktime=:locktime")
	public abstract JaDate queryToJaDate(JaTime locktime);
	@SqlParam(sql = "select locktime from people1 where lastvisiting=:lastvisiting")
	public abstract JaTime queryToJaTime(JaDateTime lastvisiting);
	@SqlParam(sql = "select lastvisiting from people1 where bankaccount=:bankaccount")
	public abstract JaDateTime queryToJaDateTime(BigDecimal bankaccount);
}
