/*
 * Holds the shared state and JDBC tuning for statement handlers: subclasses pass in the source,
 * SQL and page bounds, then apply the row cap, fetch size and query timeout to their Statement.
 */
package com.wk.db.dao;

import com.wk.db.DBSource;

import java.sql.SQLException;
import java.sql.Statement;

public abstract class StmtHandlerBase implements StmtHandler {
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("StmtHandler:[");
    builder.append(getClass().getName());
    builder.append("] db=[");
    builder.append(dbsource);
    builder.append("] sql=[");
    builder.append(sql);
    builder.append("]");
    return builder.toString();
  }

  protected DBSource dbsource;
  protected String sql;
  protected int offset;
  protected int limit;
  protected ExtensionObject extobj;

  public StmtHandlerBase(DBSource dbsource, String sql, int offset, int limit,
      ExtensionObject extobj) {
    this.dbsource = dbsource;
    this.sql = sql;
    this.offset = offset;
    this.limit = limit;
    this.extobj = extobj;
  }

  @Override
  public int getOffset() {
    return offset;
  }

  @Override
  public int getLimit() {
    return limit;
  }

  @Override
  public String getSql() {
    return sql;
  }

  /**
   * With a positive limit the driver is capped at offset plus limit rows, e.g. offset 20 and limit
   * 10 give max rows 30 and fetch size 10; otherwise rows are unlimited.
   */
  protected void setFetchSize(Statement stmt) throws SQLException {
    if (limit > 0) {
      stmt.setMaxRows(offset + limit);
      stmt.setFetchSize(limit);
    } else {
      stmt.setMaxRows(0);// 不限制最大行数
      int fetch_size = dbsource.getFetchSize();// 获取fetch_size
      if (fetch_size >= 0) {// >= 0设置，< 0不设置
        stmt.setFetchSize(fetch_size);
      } else {
        // A negative configured fetch size falls back to 0, the JDBC value that leaves the choice
        // to the driver.
        stmt.setFetchSize(0);
      }
    }// if(limit > 0)
  }

  protected void setQueryTimeout(Statement stmt) throws SQLException {
    int query_timeout = dbsource.getQueryTimeout();
    // A negative configured timeout leaves the driver's timeout untouched.
    if (query_timeout >= 0) {
      stmt.setQueryTimeout(query_timeout);
    }
  }

}
