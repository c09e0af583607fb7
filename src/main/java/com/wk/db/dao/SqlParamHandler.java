package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.dialect.Dialect;
import com.wk.db.util.SQLUtil;

/**
 * 数组参数SQL参数处理器
 * 
 */
public class SqlParamHandler extends ParamHandlerBase {
	private String sql;
	private Object[] params;
	private int[] types;

	/**
	 * SQL参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sql
	 *            SQL语句
	 */
	public SqlParamHandler(DBSource dbsource, String sql) {
		// Offset 0 with limit -1 means no paging.
		this(dbsource, sql, null, null, 0, -1);
	}

	/**
	 * SQL参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sql
	 *            SQL语句
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            总记录数
	 */
	public SqlParamHandler(DBSource dbsource, String sql, final int offset,
			final int limit) {
		this(dbsource, sql, null, null, offset, limit);
	}

	/**
	 * SQL参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sql
	 *            SQL语句
	 * @param params
	 *            参数值
	 */
	public SqlParamHandler(DBSource dbsource, String sql, Object[] params) {
		this(dbsource, sql, params, null, 0, -1);
	}

	/**
	 * SQL参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sql
	 *            SQL语句
	 * @param params
	 *            参数值
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            总记录数
	 */
	public SqlParamHandler(DBSource dbsource, String sql, Object[] params,
			final int offset, final int limit) {
		this(dbsource, sql, params, null, offset, limit);
	}


	/**
	 * SQL参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sql
	 *            SQL语句
	 * @param params
	 *            参数值
	 * @param types
	 *            参数类型
	 */
	public SqlParamHandler(DBSource dbsource, String sql, Object[] params,
			int[] types) {
		this(dbsource, sql, params, types, 0, -1);
	}

	/**
	 * SQL参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sql
	 *            SQL语句
	 * @param params
	 *            参数值
	 * @param types
	 *            参数类型
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            总记录数
	 */
	public SqlParamHandler(DBSource dbsource, String sql, Object[] params,
			int[] types, final int offset, final int limit) {
		super(dbsource, offset, limit, null);
		this.sql = sql;
		this.params = params;
		this.types = types;
	}

	/**
	 * SQL参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sql
	 *            SQL语句
	 * @param params
	 *            参数值
	 * @param types
	 *            参数类型
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            总记录数
	 * @param extobj
	 *            扩展对象
	 */
	public SqlParamHandler(DBSource dbsource, String sql, Object[] params,
			int[] types, final int offset, final int limit,
			ExtensionObject extobj) {
		super(dbsource, offset, limit, extobj);
		this.sql = sql;
		this.params = params;
		this.types = types;
	}

	/**
	 * 获取Statement处理器
	 * 
	 * @return Statement处理器
	 */
	public StmtHandler getStmtHandler() {
		StmtHandler stmthandler;
		Dialect dialect = dbsource.getDialect();
		String pagingSql;
		// Paging needs all three: a non-negative limit, an offset at or above the source's
		// minimum, and paging SQL from the dialect. With offset 20 and limit 10, the paging SQL
		// receives the original parameters plus the paging values.
		if (limit >= 0 && offset >= dbsource.getMinOffsetForPage()
				&& (pagingSql = SQLUtil.getPagingSql(sql, dialect, offset)) != null) {
			// The array setter is wrapped, so paging values are bound before or after the original
			// parameters as the dialect requires.
			stmthandler = new PrepareStmtHandler(dbsource, pagingSql,
					new LimitStmtParamSetter(getArrayStmtSetter(params, types,
							extobj), dialect, offset, limit));
		}
		else {
			// Fallback: the plain SQL with only the original parameters bound. Offset and limit
			// are still handed to the statement handler.
			stmthandler = new PrepareStmtHandler(dbsource, sql,
					getArrayStmtSetter(params, types, extobj), offset, limit);
		}
		return stmthandler;
	}
}
