package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.Stmt;
import com.wk.db.util.CloseUtil;
import com.wk.db.util.SQLExceptionHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 准备声明语句处理器
 * 
 */
public class PrepareStmtHandler extends StmtHandlerBase {
	/**
	 * 参数设置器
	 */
	protected final StmtParamSetter param_setter;

	/**
	 * 语句
	 */
	protected final PreparedStatement stmt;

	/**
	 * 是否需要关闭语句
	 */
	protected final boolean close_stmt;

	/**
	 * 是否为存储过程调用语句
	 */
	protected final boolean isCallable;

	/**
	 * 判断SQL是否以"{"开头(忽略前导空白),即存储过程调用语法
	 */
	private static boolean isCallable(String sql) {
		// sql must hold at least one character other than space, tab, CR or LF. Otherwise charAt
		// runs past the end and throws StringIndexOutOfBoundsException.
		int index = 0;
		for (;;) {
			char ch = sql.charAt(index++);
			if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
				if (ch == '{') {
					return true;
				}
				else {
					return false;
				}
			}
		}
	}

	/**
	 * 准备声明语句处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param stmt
	 *            已准备的语句
	 * @param param_setter
	 *            参数设置器
	 */
	public PrepareStmtHandler(DBSource dbsource, final Stmt stmt,
			StmtParamSetter param_setter) {
		// Wraps a statement prepared elsewhere. It is never treated as callable, paging is off (0,
		// -1), and it is not closed here because the caller owns it.
		super(dbsource, stmt.getSql(), 0, -1, null);
		this.param_setter = param_setter;
		this.isCallable = false;
		this.stmt = stmt.getStatement();
		this.close_stmt = false;
	}

	/**
	 * 准备声明语句处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sql
	 *            SQL语句
	 * @param param_setter
	 *            参数设置器
	 */
	public PrepareStmtHandler(DBSource dbsource, final String sql,
			StmtParamSetter param_setter) {
		super(dbsource, sql, 0, -1, null);
		this.param_setter = param_setter;
		// isCallable must be assigned before createStatement, which reads it to choose
		// prepareCall.
		this.isCallable = isCallable(sql);
		this.stmt = createStatement();
		this.close_stmt = true;
	}

	/**
	 * 准备声明语句处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sql
	 *            SQL语句
	 * @param param_setter
	 *            参数设置器
	 * @param extobj
	 *            扩展对象
	 */
	public PrepareStmtHandler(DBSource dbsource, final String sql,
			StmtParamSetter param_setter, ExtensionObject extobj) {
		super(dbsource, sql, 0, -1, extobj);
		this.param_setter = param_setter;
		this.isCallable = isCallable(sql);
		this.stmt = createStatement();
		this.close_stmt = true;
	}

	/**
	 * 准备声明语句处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sql
	 *            SQL语句
	 * @param param_setter
	 *            参数设置器
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            总记录数
	 */
	public PrepareStmtHandler(DBSource dbsource, final String sql,
			StmtParamSetter param_setter, final int offset, final int limit) {
		super(dbsource, sql, offset, limit, null);
		this.param_setter = param_setter;
		this.isCallable = isCallable(sql);
		this.stmt = createStatement();
		this.close_stmt = true;
	}

	/**
	 * 准备声明语句处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sql
	 *            SQL语句
	 * @param param_setter
	 *            参数设置器
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            总记录数
	 * @param extobj
	 *            扩展对象
	 */
	public PrepareStmtHandler(DBSource dbsource, final String sql,
			StmtParamSetter param_setter, final int offset, final int limit,
			ExtensionObject extobj) {
		super(dbsource, sql, offset, limit, extobj);
		this.param_setter = param_setter;
		this.isCallable = isCallable(sql);
		this.stmt = createStatement();
		this.close_stmt = true;
	}

	/**
	 * 创建JDBC Statement
	 * 
	 * @return jdbc prepared statement
	 */
	private PreparedStatement createStatement() {
		// The connection belongs to the current session and is not closed by this handler.
		final Connection conn = dbsource.getSession().getConnection();
		PreparedStatement stmt = null;
		try {
			if (isCallable) {
				stmt = conn.prepareCall(sql);
			}
			else {
				// Generated keys are requested only for non-callable SQL, only when an identity
				// key is named, and only when the source supports it.
				if (extobj != null && extobj.getIdentityKey() != null && dbsource.isSupportGetGeneratedKeys()) {
					stmt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				}
				else {
					stmt = conn.prepareStatement(sql);
				}
			}
			// Fetch size and query timeout are applied to every statement this handler creates.
			setFetchSize(stmt);
			setQueryTimeout(stmt);
			if (extobj != null) {
				String cursorName = extobj.getCursorName();
				if (cursorName != null) {
					stmt.setCursorName(cursorName);
				}
			}
			return stmt;
		}
		catch (SQLException sqle) {
			CloseUtil.close(stmt);
			// The checked SQLException becomes the project's unchecked exception, with the SQL
			// attached.
			throw SQLExceptionHelper.convertSQLException(
					"SYS_DB_PREPARE_STATEMENT", sqle).addScene("Sql", sql);
		}
	}

	/**
	 * 设置参数
	 */
	private void setParam() {
		// Binding starts from a count of 0, so the first parameter is index 1. Parameters are
		// rebound on every execute call.
		param_setter.setParam(stmt, 0);
	}

	/**
	 * 执行SQL查询, 返回数据行
	 * 
	 * @return 数据行
	 * @throws java.sql.SQLException
	 */
	public ResultSet executeQuery() throws SQLException {
		setParam();
		return stmt.executeQuery();
	}

	/**
	 * 执行SQL修改语句, 返回修改记录数
	 * 
	 * @return 修改记录数
	 * @throws java.sql.SQLException
	 */
	public int executeUpdate() throws SQLException {
		setParam();
		// Callable statements run through execute and always report 0 affected rows.
		if (isCallable) {
			stmt.execute();
			return 0;
		}
		return stmt.executeUpdate();
	}

	/**
	 * 获取键值集合
	 * 
	 * @return 键值集合
	 * @throws java.sql.SQLException
	 */
	public ResultSet getGeneratedKeys() throws SQLException {
		return stmt.getGeneratedKeys();
	}

	/**
	 * 关闭JDBC prepared statement
	 */
	public void close() {
		// Only statements created by this handler are closed; wrapped ones are left open.
		if (close_stmt) {
			CloseUtil.close(stmt);
		}
	}

	/**
	 * 返回字符串
	 * 
	 * @return 类字符串描述
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("StmtHandler:[").append(getClass().getName())
				.append("] param_setter=[").append(param_setter).append("] db=[")
				.append(dbsource).append("] sql=[").append(sql).append("]");
		return sb.toString();
	}
}
