/*
 * Checks how SQLParser splits a select into clauses, and checks SQLUtil.getCountSql. A nested
 * select and a quoted 'order by' must stay inside their clauses. GROUP BY marks a select as
 * aggregate and DISTINCT marks it as distinct; a missing clause comes back null, and a statement
 * that is not a select parses to null.
 */
package com.wk.db.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class SQLParserTest {

	@Test
	public void splitsClausesAndKeepsSubqueriesWhole() {
		SQLSelect s = new SQLParser("select a, (select max(b) from t2 where t2.x = t1.x) m from t1 "
				+ "where a = 'order by' and b = :b group by a having count(*) > 1 order by a desc for update").parse();
		assertEquals("a, (select max(b) from t2 where t2.x = t1.x) m", s.getSelectClause());
		assertEquals("t1", s.getFromClause());
		assertEquals("a = 'order by' and b = :b", s.getWhereClause());
		assertEquals("a", s.getGroupByClause());
		assertEquals("count(*) > 1", s.getHavingClause());
		assertEquals("a desc", s.getOrderByClause());
		assertTrue(s.isAggregate());
		assertFalse(s.isDistinct());
	}

	@Test
	public void distinctAndNonSelect() {
		SQLSelect s = new SQLParser("SELECT DISTINCT name FROM people").parse();
		assertTrue(s.isDistinct());
		assertFalse(s.isAggregate());
		assertEquals("name", s.getSelectClause());
		assertNull(s.getWhereClause());
		assertNull(new SQLParser("update people set a = 1").parse());
	}

	@Test
	public void countSqlOfUnionAndOfForInAFunction() {
		// A union, or a select whose function holds "from" and "for", is wrapped whole as subquery
		// t1 and counted with count(1).
		assertEquals("select count(1) from (select a from t1 union select a from t2) t1",
				SQLUtil.getCountSql("select a from t1 union select a from t2"));
		assertEquals("select count(1) from (select distinct substring(name from 1 for 2) from people) t1",
				SQLUtil.getCountSql("select distinct substring(name from 1 for 2) from people"));
	}
}
