package com.wk.db.dao;

import com.wk.db.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取列表类型的行处理器,利用RowMapper进行数据处理
 * 
 * @param <T>
 *            行数据类型
 */
public class ListRowMapperHandler<T> extends RowHandler {
	/**
	 * 数据行处理器
	 */
	RowMapper<T> rowMapper;

	/**
	 * 结果集
	 */
	List<T> result;

	/**
	 * 列表行处理器构造函数
	 * 
	 * @param rowMapper
	 *            数据行处理器
	 */
	public ListRowMapperHandler(RowMapper<T> rowMapper) {
		this.rowMapper = rowMapper;
		this.result = new ArrayList<T>();
	}

	/**
	 * 处理数据行
	 * 
	 * @param rs
	 *            数据行
	 * @param rownum
	 *            当前行号(从0开始)
	 * @return 处理数据行后的逻辑状态
	 * @throws java.sql.SQLException
	 */
	public RowHandler.State handleRow(ResultSet rs, int rownum)
			throws SQLException {
		// Rows are mapped and appended in result-set order. CONTINUE keeps every row.
		result.add(rowMapper.mapRow(rs, rownum));
		return CONTINUE;
	}

	/**
	 * 获取数据列表
	 * 
	 * @return 数据列表
	 */
	public List<T> getResult() {
		// This returns the list itself, not a copy. It is empty when no row was handled.
		return result;
	}

	/**
	 * 返回字符串
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ListRowHandler:mapper=[").append(rowMapper.toString())
				.append("]");
		return sb.toString();
	}
}
