package com.wk.db.dialect;

/**
 * Oracle 9i and later, which have TIMESTAMP: the database time keeps its fraction of a second.
 */
public class Oracle9Dialect extends OracleDialect {

  public String getDBTimeSql() {
    return "select systimestamp from dual";
  }

}
