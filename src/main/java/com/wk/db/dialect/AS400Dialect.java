package com.wk.db.dialect;

/**
 * DB2 for i (AS/400). It has no SYSCAT catalog views, so identity columns are not listed at
 * start-up; everything else follows DB2.
 */
public class AS400Dialect extends DB2Dialect {

  public String getIdentityColumnsSql() {
    return null;
  }

}
