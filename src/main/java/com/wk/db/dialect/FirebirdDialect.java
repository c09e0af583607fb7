package com.wk.db.dialect;

/**
 * Firebird 3 and later. FIRST and SKIP follow SELECT directly (before DISTINCT), limit first, so
 * they are bound before the query's own parameters.
 */
public class FirebirdDialect extends InterbaseDialect {

  public String getForUpdateString() {
    return " for update with lock";
  }

  public boolean useMaxForLimit() {
    return false;
  }

  public boolean bindLimitParametersInReverseOrder() {
    return true;
  }

  public boolean bindLimitParametersFirst() {
    return true;
  }

  public String getLimitString(String query, boolean hasOffset) {
    return query.replaceFirst("(?i)^(\\s*select)\\b", hasOffset ? "$1 first ? skip ?" : "$1 first ?");
  }

  public boolean supportsSequences() {
    return true;
  }

  public String getSequenceNextValString(String sequenceName) {
    return new StringBuilder("select next value for ").append(sequenceName)
        .append(" from rdb$database").toString();
  }

  /**
   * Firebird has no CACHE option. Firebird 3 hands out the start value plus one first, Firebird 4
   * the start value itself; both stay above the keys already used.
   */
  public String getCreateSequenceString(String sequenceName, long initialValue, int cache) {
    return new StringBuilder("create sequence ").append(sequenceName).append(" start with ")
        .append(initialValue).append(" increment by 1").toString();
  }

  public String getSqlTypesLongString() {
    return "bigint";
  }

}
