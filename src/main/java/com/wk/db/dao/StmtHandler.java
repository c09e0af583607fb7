/*
 * Holds one SQL statement, runs it as a query or update, and reports its page offset and limit.
 */
package com.wk.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface StmtHandler {
  String getSql();

  ResultSet executeQuery() throws SQLException;

  ResultSet getGeneratedKeys() throws SQLException;

  int executeUpdate() throws SQLException;

  void close();

  int getOffset();

  int getLimit();
}
