package com.wk.db.dialect;

/**
 * MySQL and MariaDB. LIMIT takes the offset first and the row count second.
 */
public class MySQLDialect extends Dialect {

  public String getConnTestSql() {
    return "select 1";
  }

  public String getDBTimeSql() {
    return "select now()";
  }

  /**
   * TRUNCATE TABLE commits the open transaction implicitly.
   */
  public boolean truncateTableNewTransaction() {
    return true;
  }

  /**
   * Only the tables of the connection's current database.
   */
  public String getIdentityColumnsSql() {
    return "select table_name, column_name from information_schema.columns"
        + " where table_schema = database() and extra like '%auto_increment%'";
  }

  public boolean supportsIdentityColumns() {
    return true;
  }

  public String getIdentitySelectString() {
    return "select last_insert_id()";
  }

  public boolean supportsLimit() {
    return true;
  }

  public String getLimitString(String query, boolean hasOffset) {
    return new StringBuilder(query.length() + 16).append(query)
        .append(hasOffset ? " limit ?, ?" : " limit ?").toString();
  }

  public String getSqlTypesLongString() {
    return "bigint";
  }

}
