package com.wk.db.dialect;

/**
 * IBM Informix 11.50 and later. SKIP and FIRST follow SELECT directly (before DISTINCT), offset
 * first, so they are bound before the query's own parameters.
 */
public class InformixDialect extends Dialect {

  public String getConnTestSql() {
    return "select count(*) from systables where tabid = 1";
  }

  public String getDBTimeSql() {
    return "select current year to fraction(3) from systables where tabid = 1";
  }

  /**
   * After TRUNCATE only COMMIT or ROLLBACK may follow in the same transaction.
   */
  public boolean truncateTableNewTransaction() {
    return true;
  }

  /**
   * Column types 6, 18 and 53 are SERIAL, SERIAL8 and BIGSERIAL; NOT NULL adds 256.
   */
  public String getIdentityColumnsSql() {
    return "select t.tabname, c.colname from systables t, syscolumns c"
        + " where c.tabid = t.tabid and mod(c.coltype, 256) in (6, 18, 53)";
  }

  public boolean supportsIdentityColumns() {
    return true;
  }

  public String getIdentitySelectString() {
    return "select dbinfo('sqlca.sqlerrd1') from systables where tabid = 1";
  }

  public boolean supportsLimit() {
    return true;
  }

  public boolean bindLimitParametersFirst() {
    return true;
  }

  public String getLimitString(String query, boolean hasOffset) {
    return query.replaceFirst("(?i)^(\\s*select)\\b", hasOffset ? "$1 skip ? first ?" : "$1 first ?");
  }

  public boolean supportsSequences() {
    return true;
  }

  public String getSequenceNextValString(String sequenceName) {
    return new StringBuilder("select ").append(sequenceName)
        .append(".nextval from systables where tabid = 1").toString();
  }

  public String getCreateSequenceString(String sequenceName, long initialValue, int cache) {
    StringBuilder sb = new StringBuilder("create sequence ").append(sequenceName)
        .append(" increment by 1 start with ").append(initialValue);
    if (cache > 1) {
      sb.append(" cache ").append(cache);
    } else {
      sb.append(" nocache");
    }
    return sb.toString();
  }

  public String getSqlTypesLongString() {
    return "int8";
  }

}
