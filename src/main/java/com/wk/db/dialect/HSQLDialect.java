/*
 * Supplies HSQLDB-specific SQL and capability flags: connection check, server time, listing and
 * reading identity columns, sequence creation and next value, and OFFSET / FETCH paging.
 */
package com.wk.db.dialect;

/**
 * HSQLDB 2.x. Pages with the standard OFFSET / FETCH clauses, offset first.
 */
public class HSQLDialect extends Dialect {

  public String getConnTestSql() {
    // Queries a built-in INFORMATION_SCHEMA view, so the check needs no user table.
    return "select 1 from information_schema.system_users";
  }

  public String getDBTimeSql() {
    // VALUES yields a single row without naming any table.
    return "values current_timestamp";
  }

  public String getIdentityColumnsSql() {
    return "select table_name, column_name from information_schema.columns"
        + " where is_identity = 'YES'";
  }

  public boolean isReturnDefaultQuotation() {
    return true;
  }

  public boolean supportsIdentityColumns() {
    return true;
  }

  public String getIdentitySelectString() {
    // IDENTITY() returns the last identity value generated in the current session.
    return "call identity()";
  }

  public boolean supportsLimit() {
    return true;
  }

  public String getLimitString(String query, boolean hasOffset) {
    // The clauses are appended after the whole query, so their placeholders follow the query's own
    // parameters: the offset and then the fetch count when there is an offset, or only the fetch
    // count when there is not.
    return new StringBuilder(query.length() + 48).append(query)
        .append(hasOffset ? " offset ? rows fetch next ? rows only" : " fetch first ? rows only")
        .toString();
  }

  public boolean supportsSequences() {
    return true;
  }

  public String getSequenceNextValString(String sequenceName) {
    return new StringBuilder("call next value for ").append(sequenceName).toString();
  }

  /**
   * A sequence is INTEGER unless typed. HSQLDB has no CACHE option.
   */
  public String getCreateSequenceString(String sequenceName, long initialValue, int cache) {
    // The cache argument is not used.
    return new StringBuilder("create sequence ").append(sequenceName)
        .append(" as bigint start with ").append(initialValue).append(" increment by 1")
        .toString();
  }

  public String getSqlTypesLongString() {
    return "bigint";
  }

}
