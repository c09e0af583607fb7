package com.wk.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据行处理器,用于获取单个长整型结果对象(包装类型)
 * 
 */
public final class LongObjectRowMapper implements RowMapper<Long> {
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
	public Long mapRow(ResultSet rs, int rownum) throws SQLException {
		// Only the first column is read and any other columns are ignored.
		return ConverterBase.getLong(rs, 1);
	}
}
