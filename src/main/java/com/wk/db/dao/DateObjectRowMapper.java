/*
 * Maps the first column of a row to a JaDate through JaDate.valueOf, returning null for SQL NULL;
 * the row number is not used.
 */
package com.wk.db.dao;

import com.wk.util.JaDate;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class DateObjectRowMapper implements RowMapper<JaDate> {

	/* (non-Javadoc)
	 * @see com.wk.db.dao.RowMapper#mapRow(java.sql.ResultSet, int)
	 */
	public JaDate mapRow(ResultSet rs, int rownum) throws SQLException {
		final Date date = rs.getDate(1);
		if(date != null) {
			return JaDate.valueOf(date);
		}
		return null;
	}


}
