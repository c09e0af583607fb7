package com.wk.db.dialect;

/**
 * InterBase. ROWS counts rows from 1, so the first row of a page is the offset plus one and the
 * last is offset plus limit. A generator needs two statements to be created at a given value, so
 * sequences are not offered and keys come from the HiLo table.
 */
public class InterbaseDialect extends Dialect {

  public String getConnTestSql() {
    return "select 1 from rdb$database";
  }

  public String getDBTimeSql() {
    return "select current_timestamp from rdb$database";
  }

  /**
   * There is no TRUNCATE statement.
   */
  public String getTruncateTableSql(String tableName) {
    return new StringBuilder("delete from ").append(tableName).toString();
  }

  public boolean isReturnDefaultQuotation() {
    return true;
  }

  public boolean supportsLimit() {
    return true;
  }

  public boolean useMaxForLimit() {
    return true;
  }

  public String getLimitString(String query, boolean hasOffset) {
    return new StringBuilder(query.length() + 24).append(query)
        .append(hasOffset ? " rows (? + 1) to ?" : " rows ?").toString();
  }

  public String getSqlTypesLongString() {
    return "numeric(18,0)";
  }

}
