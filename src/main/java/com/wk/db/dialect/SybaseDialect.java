package com.wk.db.dialect;

/**
 * Sybase Adaptive Server Enterprise. TOP takes no parameter there, so queries are not paged in
 * SQL and the framework skips rows itself.
 */
public class SybaseDialect extends Dialect {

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

  /**
   * TRUNCATE TABLE is refused inside a user transaction unless "ddl in tran" is set.
   */
  public boolean truncateTableNewTransaction() {
    return true;
  }

  /**
   * Status bit 0x80 marks an identity column.
   */
  public String getIdentityColumnsSql() {
    return "select object_name(id), name from syscolumns where status & 128 = 128";
  }

  public boolean supportsIdentityColumns() {
    return true;
  }

  public String getIdentitySelectString() {
    return "select @@identity";
  }

  public String getSqlTypesLongString() {
    return "bigint";
  }

}
