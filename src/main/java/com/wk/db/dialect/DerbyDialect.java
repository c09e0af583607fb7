/*
 * Derby dialect: reuses DB2Dialect but reports no sequences and no limit or offset paging, and
 * defines identity columns as always generated.
 */
package com.wk.db.dialect;

public class DerbyDialect extends DB2Dialect {

  public String getIdentityColumnString() {
    return "not null generated always as identity"; // starts with 1, implicitly increments by
    // 1
  }

  public boolean supportsSequences() {
    return false;
  }

  public boolean supportsLimit() {
    return false;
  }

  public boolean supportsLimitOffset() {
    return false;
  }

  public String getQuerySequencesString() {
    return null;
  }

}
