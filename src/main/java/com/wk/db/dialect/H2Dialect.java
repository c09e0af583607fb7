package com.wk.db.dialect;

/**
 * H2 2.x. Pages with the standard OFFSET / FETCH clauses, offset first.
 */
public class H2Dialect extends Dialect {

  public String getConnTestSql() {
    return "select 1";
  }

  public String getDBTimeSql() {
    return "select current_timestamp";
  }

  /**
   * TRUNCATE TABLE commits the open transaction of the connection.
   */
  public boolean truncateTableNewTransaction() {
    return true;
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

  /**
   * H2 2.x has no function returning the last identity (IDENTITY() exists only in its legacy
   * mode), so keys come from getGeneratedKeys alone.
   */
  public String getIdentitySelectString() {
    return null;
  }

  public boolean supportsLimit() {
    return true;
  }

  public String getLimitString(String query, boolean hasOffset) {
    return new StringBuilder(query.length() + 48).append(query)
        .append(hasOffset ? " offset ? rows fetch next ? rows only" : " fetch first ? rows only")
        .toString();
  }

  public boolean supportsSequences() {
    return true;
  }

  public String getSequenceNextValString(String sequenceName) {
    return new StringBuilder("select next value for ").append(sequenceName).toString();
  }

  public String getCreateSequenceString(String sequenceName, long initialValue, int cache) {
    StringBuilder sb = new StringBuilder("create sequence ").append(sequenceName)
        .append(" start with ").append(initialValue).append(" increment by 1");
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
