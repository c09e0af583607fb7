/*
 * Maps each row's first column to a JaTime, returning null for SQL NULL instead of wrapping it.
 */
package com.wk.db.dao;

import com.wk.util.JaTime;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;

public final class TimeObjectRowMapper implements RowMapper<JaTime> {
  @Override
  public JaTime mapRow(ResultSet rs, int rownum) throws SQLException {
    Time time = rs.getTime(1);
    if (time != null) {
      return JaTime.valueOf(time);
    }
    return null;
  }
}
