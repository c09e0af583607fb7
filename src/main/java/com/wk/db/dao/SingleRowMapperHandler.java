package com.wk.db.dao;

import com.wk.db.DBException;
import com.wk.db.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 获取单对象类型的行处理器,利用RowMapper进行数据处理
 * 
 * 
 * @param <T>
 *            行数据类型
 */
public class SingleRowMapperHandler<T> extends RowHandler {
	/**
	 * 数据行处理器
	 */
	final RowMapper<T> rowMapper;

	/**
	 * 行处理器返回值
	 */
	final RowHandler.State retval;

	/**
	 * 是否只获取第一条数据
	 */
	final boolean get_one_record;

	/**
	 * 是否检查获取的记录不止一条
	 */
	final boolean check_single_row;

	/**
	 * 结果集
	 */
	T result;

	/**
	 * 单对象行处理器构造函数
	 * 
	 * @param rowMapper
	 *            数据行处理器
	 * @param get_one_record
	 *            是否只获取第一条数据
	 * @param check_single_row
	 *            是否检查获取的记录不止一条
	 */
	public SingleRowMapperHandler(final RowMapper<T> rowMapper,
			final boolean get_one_record, final boolean check_single_row) {
		this.rowMapper = rowMapper;
		this.get_one_record = get_one_record;
		// The extra-row check only applies when a single record is requested.
		this.check_single_row = get_one_record && check_single_row;
		// BREAK stops after the first row. With CONTINUE each later row overwrites result, so the
		// last row is kept.
		if (get_one_record) {
			this.retval = BREAK;
		}
		else {
			this.retval = CONTINUE;
		}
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
		result = rowMapper.mapRow(rs, rownum);
		if (check_single_row) {
			// This check moves the cursor forward. A second row raises SYS_DB_TOO_MANY_RECORDS.
			if (rs.next()) {
				throw new DBException("SYS_DB_TOO_MANY_RECORDS");
			}
		}
		return retval;
	}

	/**
	 * 获取返回结果
	 * 
	 * @return 返回结果
	 */
	public T getResult() {
		// Stays null when no row was handled.
		return result;
	}

	/**
	 * 返回字符串
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SingleRowHandler:mapper=[").append(rowMapper.toString())
				.append("]");
		return sb.toString();
	}
}
