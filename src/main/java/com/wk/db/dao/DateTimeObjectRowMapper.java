/*
 * Maps the first column of a row, read as a Timestamp, to a JaDateTime through JaDateTime.valueOf.
 * SQL NULL gives null, and the row number is not used.
 */
package com.wk.db.dao;

import com.wk.util.JaDateTime;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public final class DateTimeObjectRowMapper implements RowMapper<JaDateTime> {

	/* (non-Javadoc)
	 * @see com.wk.db.dao.RowMapper#mapRow(java.sql.ResultSet, int)
	 */
	public JaDateTime mapRow(ResultSet rs, int rownum) throws SQLException {
		final Timestamp ts = rs.getTimestamp(1);
		if(ts != null) {
			return JaDateTime.valueOf(ts);
		}
		return null;
	}

}
