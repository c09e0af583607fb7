/*
 * Wraps another parameter setter and binds the two paging values, an offset and a row limit, for a
 * paged query. The dialect decides whether the limit is a row count or the last row number. It
 * also decides whether the paging values go before or after the wrapped setter's parameters, and
 * in which order. setParam takes the number of parameters already bound, moves it forward by one
 * for each value it binds, and returns the new count, so setters can be chained. Binding failures
 * surface as InvalidParameterException carrying the parameter name, index and value.
 */
package com.wk.db.dao;

import com.wk.db.InvalidParameterException;
import com.wk.db.dialect.Dialect;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 分页查询参数设置器
 * 
 */
public final class LimitStmtParamSetter extends StmtParamSetterBase {
	private static final Log logger = LogFactory.getLog();
	/**
	 * The wrapped setter that binds the query's own parameters; it is called exactly once per
	 * setParam.
	 */
	private StmtParamSetter inner_setter;
	private Dialect dialect;
	private int offset;
	private int limit;

	/**
	 * 分页查询参数设置器构造函数
	 * 
	 * @param setter
	 *            原有的参数设置器
	 * @param dialect
	 *            数据库方言
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            最大记录数
	 */
	public LimitStmtParamSetter(StmtParamSetter setter, final Dialect dialect,
			final int offset, final int limit) {
		this.inner_setter = setter;
		this.dialect = dialect;
		this.offset = offset;
		this.limit = limit;
	}

	/**
	 * 分页查询参数设置器构造函数
	 * 
	 * @param setter
	 *            原有的参数设置器
	 * @param dialect
	 *            数据库方言
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            最大记录数
	 * @param extobj
	 *            扩展对象
	 */
	public LimitStmtParamSetter(StmtParamSetter setter, final Dialect dialect,
			final int offset, final int limit, ExtensionObject extobj) {
		super(extobj);
		this.inner_setter = setter;
		this.dialect = dialect;
		this.offset = offset;
		this.limit = limit;
	}

	/**
	 * 设置整型参数
	 * 
	 * @param stmt
	 *            jdbc statement
	 * @param name
	 *            参数名
	 * @param index
	 *            参数次序
	 * @param value
	 *            参数值
	 */
	private void setInt(final PreparedStatement stmt, String name, int index,
			int value) {
		// Binds one int at a 1-based JDBC index and turns a SQLException into
		// InvalidParameterException, adding the name, index and value to the error.
		try {
			stmt.setInt(index, value);
		}
		catch (SQLException ex) {
			throw new InvalidParameterException(ex).addScene("Name", name)
					.addScene("Index", index).addScene("Value", value);
		}
	}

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
		// Example: with offset 20 and limit 10, a dialect that uses the maximum row binds 30 as
		// the last row; any other dialect binds 10.
		final int lastRow;
		if (dialect.useMaxForLimit()) {
			// 方言以最大行号作为限制参数
			lastRow = limit + offset;
		}
		else {
			lastRow = limit;
		}
		final boolean limitParamFirst = dialect.bindLimitParametersFirst();
		final boolean reverse = dialect.bindLimitParametersInReverseOrder();
		// When paging values come first, they take the lowest indexes and the wrapped setter
		// continues after them. For example, with start 0 and offset 20, offset goes to 1, limit
		// to 2, and the inner parameters begin at 3.
		if (limitParamFirst) {
			// With an offset of zero or less, only the limit value is bound, so only one paging
			// index is used.
			if (offset > 0) {
				// Reverse order binds the limit at the lower index and the offset at the next one.
				if (reverse) {
					start++;
					setInt(stmt, "limit", start, lastRow);
					start++;
					setInt(stmt, "offset", start, offset);
				}
				else {
					start++;
					setInt(stmt, "offset", start, offset);
					start++;
					setInt(stmt, "limit", start, lastRow);
				}
				if (logger.isInfoEnabled()) {
					logger.info("set param [offset] to [{}]", offset);
					if (dialect.useMaxForLimit()) {
						logger.info("set param [last] to [{}]", lastRow);
					}
					else {
						logger.info("set param [limit] to [{}]", lastRow);
					}
				}
			}
			else {
				start++;
				setInt(stmt, "limit", start, lastRow);
				if (logger.isInfoEnabled()) {
					logger.info("set param [limit] to [{}]", lastRow);
				}
			}
			// Returns the wrapped setter's count, which already includes the paging indexes bound
			// above.
			return inner_setter.setParam(stmt, start);
		}
		else {
			// Otherwise the query parameters are bound first. For example, if the inner setter
			// binds 3 values, offset goes to 4 and limit to 5, and 5 is returned.
			start = inner_setter.setParam(stmt, start);
		}
		if (offset > 0) {
			if (reverse) {
				start++;
				setInt(stmt, "limit", start, lastRow);
				start++;
				setInt(stmt, "offset", start, offset);
			}
			else {
				start++;
				setInt(stmt, "offset", start, offset);
				start++;
				setInt(stmt, "limit", start, lastRow);
			}
			if (logger.isInfoEnabled()) {
				logger.info("set param [offset] to [{}]", offset);
				if (dialect.useMaxForLimit()) {
					logger.info("set param [last] to [{}]", lastRow);
				}
				else {
					logger.info("set param [limit] to [{}]", lastRow);
				}
			}
		}
		else {
			start++;
			setInt(stmt, "limit", start, lastRow);
			if (logger.isInfoEnabled()) {
				logger.info("set param [limit] to [{}]", lastRow);
			}
		}
		return start;
	}

	/**
	 * 返回字符串
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LimitStmtParamSetter:[Setter=[")
				.append(inner_setter)
				.append("] ")
				.append(" offset=")
				.append(offset)
				.append(" limit=")
				.append(limit)
				.append(']');
		return sb.toString();
	}
}
