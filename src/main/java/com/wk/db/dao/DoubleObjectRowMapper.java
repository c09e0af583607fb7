/*
 * Maps a row to the Double that ConverterBase.getDouble reads from its first column; the row
 * number is not used.
 */
package com.wk.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class DoubleObjectRowMapper implements RowMapper<Double> {

	/* (non-Javadoc)
	 * @see com.wk.db.dao.RowMapper#mapRow(java.sql.ResultSet, int)
	 */
	public Double mapRow(ResultSet rs, int rownum) throws SQLException {
		return ConverterBase.getDouble(rs, 1);
	}

}
