package com.wk.db.dialect;

/**
 * Microsoft SQL Server 2012 and later. A page without offset uses TOP (?) right after SELECT
 * [DISTINCT], so the limit is bound before the query's own parameters. OFFSET / FETCH would need
 * an ORDER BY in every query, so a page with an offset is left to the framework, which skips the
 * rows itself.
 */
public class SQLServerDialect extends Dialect {

  public String getConnTestSql() {
    return "select 1";
  }

  /**
   * Transact-SQL has no FOR UPDATE outside a cursor declaration.
   */
  public String getForUpdateString() {
    return "";
  }

  public String getDBTimeSql() {
    return "select getdate()";
  }

  public String getIdentityColumnsSql() {
    return "select object_name(object_id), name from sys.identity_columns";
  }

  public boolean supportsIdentityColumns() {
    return true;
  }

  /**
   * The query runs as a statement of its own after the insert, where SCOPE_IDENTITY() is null;
   * @@IDENTITY holds the last identity of the session.
   */
  public String getIdentitySelectString() {
    return "select @@identity";
  }

  public boolean supportsLimit() {
    return true;
  }

  public boolean supportsLimitOffset() {
    return false;
  }

  public boolean bindLimitParametersFirst() {
    return true;
  }

  public String getLimitString(String query, boolean hasOffset) {
    return query.replaceFirst("(?i)^(\\s*select(\\s+distinct)?)\\b", "$1 top (?)");
  }

  public boolean supportsSequences() {
    return true;
  }

  public String getSequenceNextValString(String sequenceName) {
    return new StringBuilder("select next value for ").append(sequenceName).toString();
  }

  public String getCreateSequenceString(String sequenceName, long initialValue, int cache) {
    StringBuilder sb = new StringBuilder("create sequence ").append(sequenceName)
        .append(" as bigint start with ").append(initialValue).append(" increment by 1");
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
