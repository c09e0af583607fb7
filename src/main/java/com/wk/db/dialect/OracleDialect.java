package com.wk.db.dialect;

import com.wk.db.dialect.function.ToDateFunction;

/**
 * Oracle. Pages with ROWNUM, which works on every release: the limit slot takes the last row
 * number and is bound before the offset.
 */
public class OracleDialect extends Dialect {

  public OracleDialect() {
    super();
    registerFunction("to_date", new ToDateFunction("to_date"));
  }

  public String getConnTestSql() {
    return "select 1 from dual";
  }

  public String getDBTimeSql() {
    return "select sysdate from dual";
  }

  /**
   * TRUNCATE is DDL: Oracle commits the open transaction before running it.
   */
  public boolean truncateTableNewTransaction() {
    return true;
  }

  /**
   * Oracle reports every NUMBER column as NUMERIC.
   */
  public boolean needSplitNumeric() {
    return true;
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

  public boolean bindLimitParametersInReverseOrder() {
    return true;
  }

  public String getLimitString(String query, boolean hasOffset) {
    StringBuilder sb = new StringBuilder(query.length() + 100);
    if (hasOffset) {
      sb.append("select * from (select row_.*, rownum rownum_ from (").append(query)
          .append(") row_ where rownum <= ?) where rownum_ > ?");
    } else {
      sb.append("select * from (").append(query).append(") where rownum <= ?");
    }
    return sb.toString();
  }

  public boolean supportsSequences() {
    return true;
  }

  public String getSequenceNextValString(String sequenceName) {
    return new StringBuilder("select ").append(sequenceName).append(".nextval from dual")
        .toString();
  }

  /**
   * Oracle needs a CACHE of at least 2, so smaller values give NOCACHE.
   */
  public String getCreateSequenceString(String sequenceName, long initialValue, int cache) {
    StringBuilder sb = new StringBuilder("create sequence ").append(sequenceName)
        .append(" start with ").append(initialValue).append(" increment by 1");
    if (cache > 1) {
      sb.append(" cache ").append(cache);
    } else {
      sb.append(" nocache");
    }
    return sb.toString();
  }

  public String getSqlTypesLongString() {
    return "number(19,0)";
  }

}
