/*
 * Maps each row to its first column read as a String; the row number is unused.
 */
package com.wk.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class StringObjectRowMapper implements RowMapper<String> {
  @Override
  public String mapRow(ResultSet rs, int rownum) throws SQLException {
    return rs.getString(1);
  }
}
