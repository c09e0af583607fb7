/*
 * Maps a row to the Integer that ConverterBase.getInteger reads from its first column; the row
 * number is not used.
 */
package com.wk.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class IntegerObjectRowMapper implements RowMapper<Integer> {

	/* (non-Javadoc)
	 * @see com.wk.db.dao.RowMapper#mapRow(java.sql.ResultSet, int)
	 */
	public Integer mapRow(ResultSet rs, int rownum) throws SQLException {
		return ConverterBase.getInteger(rs, 1);
	}

}
