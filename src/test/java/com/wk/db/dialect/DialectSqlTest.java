package com.wk.db.dialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wk.db.dao.LimitStmtParamSetter;
import com.wk.db.dao.StmtParamSetter;
import com.wk.db.util.SQLUtil;

import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Collection;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * The paging SQL each dialect gives through SQLUtil.getPagingSql, bound by LimitStmtParamSetter,
 * and its sequence DDL. In the paging SQL every placeholder is replaced by the value bound at its
 * position, so a placeholder count or a bind order that does not fit the SQL shows as a wrong
 * statement. Offset 20 skips twenty rows, limit 10 takes ten; the query's own parameter is 'u'. A
 * null page means the dialect leaves the paging to the framework.
 */
@RunWith(Parameterized.class)
public class DialectSqlTest {

  private static final String SQL = "select a from t where b = ? order by a";

  @Parameters(name = "{index}: {0}")
  public static Collection<Object[]> dialects() {
    String db2First = "select * from (select inner2_.*, row_number() over(order by order of inner2_)"
        + " as rownumber_ from (select a from t where b = 'u' order by a) as inner2_) as inner1_"
        + " where rownumber_ <= 10";
    String db2Page = "select * from (select inner2_.*, row_number() over(order by order of inner2_)"
        + " as rownumber_ from (select a from t where b = 'u' order by a) as inner2_) as inner1_"
        + " where rownumber_ > 20 and rownumber_ <= 30";
    String oraFirst = "select * from (select a from t where b = 'u' order by a) where rownum <= 10";
    String oraPage = "select * from (select row_.*, rownum rownum_ from (select a from t where b = 'u'"
        + " order by a) row_ where rownum <= 30) where rownum_ > 20";
    String stdFirst = "select a from t where b = 'u' order by a fetch first 10 rows only";
    String stdPage = "select a from t where b = 'u' order by a offset 20 rows fetch next 10 rows only";
    return Arrays.asList(new Object[][] {
        { new DB2Dialect(), SQL, db2First, db2Page,
            "create sequence SEQ_T_A as bigint start with 42 increment by 1 cache 20" },
        { new AS400Dialect(), SQL, db2First, db2Page,
            "create sequence SEQ_T_A as bigint start with 42 increment by 1 cache 20" },
        { new OracleDialect(), SQL, oraFirst, oraPage,
            "create sequence SEQ_T_A start with 42 increment by 1 cache 20" },
        { new Oracle9Dialect(), SQL, oraFirst, oraPage,
            "create sequence SEQ_T_A start with 42 increment by 1 cache 20" },
        { new H2Dialect(), SQL, stdFirst, stdPage,
            "create sequence SEQ_T_A start with 42 increment by 1 cache 20" },
        { new HSQLDialect(), SQL, stdFirst, stdPage,
            "create sequence SEQ_T_A as bigint start with 42 increment by 1" },
        { new MySQLDialect(), SQL, "select a from t where b = 'u' order by a limit 10",
            "select a from t where b = 'u' order by a limit 20, 10",
            null },
        { new SQLServerDialect(), SQL, "select top (10) a from t where b = 'u' order by a", null,
            "create sequence SEQ_T_A as bigint start with 42 increment by 1 cache 20" },
        { new SybaseDialect(), SQL, null, null,
            null },
        { new InformixDialect(), SQL, "select first 10 a from t where b = 'u' order by a",
            "select skip 20 first 10 a from t where b = 'u' order by a",
            "create sequence SEQ_T_A increment by 1 start with 42 cache 20" },
        { new InterbaseDialect(), SQL, "select a from t where b = 'u' order by a rows 10",
            "select a from t where b = 'u' order by a rows (20 + 1) to 30",
            null },
        { new FirebirdDialect(), SQL, "select first 10 a from t where b = 'u' order by a",
            "select first 10 skip 20 a from t where b = 'u' order by a",
            "create sequence SEQ_T_A start with 42 increment by 1" },
        // DB2 numbers rows in the query's ORDER BY only when it has one; TOP follows DISTINCT.
        { new DB2Dialect(), "select a from t where b = ?",
            "select * from (select inner2_.*, row_number() over() as rownumber_ from"
                + " (select a from t where b = 'u') as inner2_) as inner1_ where rownumber_ <= 10",
            "select * from (select inner2_.*, row_number() over() as rownumber_ from"
                + " (select a from t where b = 'u') as inner2_) as inner1_ where rownumber_ > 20 and rownumber_ <= 30",
            "create sequence SEQ_T_A as bigint start with 42 increment by 1 cache 20" },
        { new SQLServerDialect(), "SELECT DISTINCT a from t where b = ?",
            "SELECT DISTINCT top (10) a from t where b = 'u'", null,
            "create sequence SEQ_T_A as bigint start with 42 increment by 1 cache 20" },
    });
  }

  private final Dialect dialect;
  private final String sql;
  private final String firstPage;
  private final String laterPage;
  private final String createSequence;

  public DialectSqlTest(Dialect dialect, String sql, String firstPage, String laterPage,
      String createSequence) {
    this.dialect = dialect;
    this.sql = sql;
    this.firstPage = firstPage;
    this.laterPage = laterPage;
    this.createSequence = createSequence;
  }

  /**
   * The sequence DDL must be one statement starting at the given value (SequenceService runs
   * exactly one); null stands for a dialect without sequences.
   */
  @Test
  public void producedSql() {
    assertEquals(firstPage, page(dialect, sql, 0, 10));
    assertEquals(laterPage, page(dialect, sql, 20, 10));
    assertEquals(createSequence != null, dialect.supportsSequences());
    if (createSequence != null) {
      assertEquals(createSequence, dialect.getCreateSequenceString("SEQ_T_A", 42, 20));
    }
  }

  /**
   * Renders the paging SQL with each placeholder replaced by the value bound at its index, after
   * checking that the binder filled exactly the placeholders there are.
   */
  private static String page(Dialect dialect, String sql, int offset, int limit) {
    String paging = SQLUtil.getPagingSql(sql, dialect, offset);
    if (paging == null) {
      return null;
    }
    final TreeMap<Integer, Object> bound = new TreeMap<Integer, Object>();
    PreparedStatement stmt = (PreparedStatement) Proxy.newProxyInstance(
        DialectSqlTest.class.getClassLoader(), new Class<?>[] { PreparedStatement.class },
        (proxy, method, args) -> {
          if (method.getName().startsWith("set") && args.length == 2) {
            assertNull("index bound twice", bound.put((Integer) args[0], args[1]));
            return null;
          }
          throw new UnsupportedOperationException(method.getName());
        });
    StmtParamSetter own = (st, start) -> {
      try {
        st.setString(start + 1, "u");
      } catch (java.sql.SQLException e) {
        throw new IllegalStateException(e);
      }
      return start + 1;
    };
    int last = new LimitStmtParamSetter(own, dialect, offset, limit).setParam(stmt, 0);
    String[] parts = paging.split("\\?", -1);
    assertEquals(paging, parts.length - 1, last);
    assertEquals(paging, last, bound.size());
    assertEquals(paging, Integer.valueOf(last), bound.lastKey());
    StringBuilder sb = new StringBuilder(parts[0]);
    for (int i = 1; i < parts.length; i++) {
      Object value = bound.get(i);
      sb.append(value instanceof String ? "'" + value + "'" : String.valueOf(value)).append(parts[i]);
    }
    return sb.toString();
  }
}
