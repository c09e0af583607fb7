package com.wk.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据行处理器,数据行转换时用
 * 
 * @param <T>
 *            数据行对应结果类型
 */
public interface RowMapper<T> {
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
	T mapRow(ResultSet rs, int rownum) throws SQLException;
}
