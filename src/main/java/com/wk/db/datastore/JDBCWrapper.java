/*
 * Declares hooks that take a JDBC connection, statement, prepared statement or result set and
 * return an object of that same interface type.
 */
package com.wk.db.datastore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public interface JDBCWrapper {
  public Connection getConnectionWrapper(Connection connection);
  
  public Statement getStatementWrapper(Statement statement);
  
  public PreparedStatement getPreparedStatementWrapper(PreparedStatement preparedStatement);
  
  public ResultSet getResultSetWrapper(ResultSet resultSet);
}
