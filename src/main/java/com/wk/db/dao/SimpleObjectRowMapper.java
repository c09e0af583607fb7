package com.wk.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据行处理器,用于获取单个简单结果对象(String,Integer,Long等)
 * 
 */
public final class SimpleObjectRowMapper implements RowMapper<Object> {
	/**
	 * 处理数据行
	 * 
	 * @param rs
	 *            数据行
	 * @param rownum
	 *            当前行号(从0开始)
	 * @return 处理数据行后的结果
	 * @throws java.sql.SQLException
	 */
	public Object mapRow(ResultSet rs, int rownum) throws SQLException {
		// Returns the first column in the driver's default Java type. Other columns are ignored.
		return rs.getObject(1);
	}
}
