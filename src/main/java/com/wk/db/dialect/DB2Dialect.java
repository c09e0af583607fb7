package com.wk.db.dialect;

import com.wk.db.util.SQLParser;
import com.wk.db.util.SQLSelect;

/**
 * DB2 for Linux, UNIX and Windows. Pages with ROW_NUMBER() over the query wrapped as a derived
 * table, so both paging placeholders are row numbers: offset (rows skipped) and the last row.
 */
public class DB2Dialect extends Dialect {

  public String getConnTestSql() {
    return "select 1 from sysibm.sysdummy1";
  }

  public String getDBTimeSql() {
    return "select current timestamp from sysibm.sysdummy1";
  }

  /**
   * IMMEDIATE is required by DB2, and the statement must be the first one of its unit of work.
   */
  public String getTruncateTableSql(String tableName) {
    return new StringBuilder("truncate table ").append(tableName).append(" immediate").toString();
  }

  public boolean truncateTableNewTransaction() {
    return true;
  }

  /**
   * DB2 truncates surplus fraction digits on assignment to DECIMAL instead of rounding them.
   */
  public boolean needRoundDecimal() {
    return true;
  }

  public String getIdentityColumnsSql() {
    return "select tabname, colname from syscat.columns where identity = 'Y'";
  }

  public boolean isReturnDefaultQuotation() {
    return true;
  }

  public boolean supportsIdentityColumns() {
    return true;
  }

  public String getIdentitySelectString() {
    return "select identity_val_local() from sysibm.sysdummy1";
  }

  public boolean supportsLimit() {
    return true;
  }

  public boolean useMaxForLimit() {
    return true;
  }

  /**
   * The numbering follows the query's own ORDER BY through "order of"; a query without one is
   * numbered in the order its rows come.
   */
  public String getLimitString(String query, boolean hasOffset) {
    SQLSelect select = new SQLParser(query).parse();
    boolean ordered = select != null && select.getOrderByClause() != null;
    StringBuilder sb = new StringBuilder(query.length() + 160);
    sb.append("select * from (select inner2_.*, row_number() over(");
    if (ordered) {
      sb.append("order by order of inner2_");
    }
    sb.append(") as rownumber_ from (").append(query)
        .append(") as inner2_) as inner1_ where rownumber_ ");
    if (hasOffset) {
      sb.append("> ? and rownumber_ <= ?");
    } else {
      sb.append("<= ?");
    }
    return sb.toString();
  }

  public boolean supportsSequences() {
    return true;
  }

  public String getSequenceNextValString(String sequenceName) {
    return new StringBuilder("select next value for ").append(sequenceName)
        .append(" from sysibm.sysdummy1").toString();
  }

  public String getCreateSequenceString(String sequenceName, long initialValue, int cache) {
    StringBuilder sb = new StringBuilder("create sequence ").append(sequenceName)
        .append(" as bigint start with ").append(initialValue).append(" increment by 1");
    if (cache > 1) {
      sb.append(" cache ").append(cache);
    } else {
      sb.append(" no cache");
    }
    return sb.toString();
  }

  public String getSqlTypesLongString() {
    return "bigint";
  }

}
