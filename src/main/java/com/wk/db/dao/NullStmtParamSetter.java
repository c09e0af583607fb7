package com.wk.db.dao;

import java.sql.PreparedStatement;

/**
 * 空参数设置器
 * 
 */
public final class NullStmtParamSetter implements StmtParamSetter {
	/**
	 * 设置参数
	 * 
	 * @param stmt
	 *            jdbc prepared statement
	 * @param start
	 *            已设置参数的参数个数
	 * @return 已设置参数的参数个数
	 */
	public int setParam(PreparedStatement stmt, int start) {
		// Binds nothing and returns the count unchanged, so it can be chained like any other
		// setter.
		return start;
	}
}
