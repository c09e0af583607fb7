/*
 * Runs one fixed SQL string through a plain JDBC Statement, created on the current session's
 * connection when the handler is constructed. Each constructor passes the SQL, offset, limit and
 * extension object to the base class before calling createStatement, which reads sql and extobj
 * from there. Queries and updates send the stored SQL through that statement, and close releases
 * it.
 */
package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.util.CloseUtil;
import com.wk.db.util.SQLExceptionHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 用于SQL语句执行函数中参数的处理
 * 
 */
public class DynamicStmtHandler extends StmtHandlerBase {

	protected final Statement stmt;

	public DynamicStmtHandler(DBSource dbsource, String sql) {
		super(dbsource, sql, 0, -1, null);
		this.stmt = createStatement();
	}

	public DynamicStmtHandler(DBSource dbsource, String sql, ExtensionObject extobj) {
		super(dbsource, sql, 0, -1, extobj);
		this.stmt = createStatement();
	}
	
	public DynamicStmtHandler(DBSource dbsource, String sql, int offset, int limit) {
		super(dbsource, sql, offset, limit, null);
		this.stmt = createStatement();
	}

	public DynamicStmtHandler(DBSource dbsource, String sql, int offset, int limit, ExtensionObject extobj) {
		super(dbsource, sql, offset, limit, extobj);
		this.stmt = createStatement();
	}

	private Statement createStatement() {
		final Connection conn = dbsource.getSession().getConnection();
		Statement ret = null;
		try {
	        ret = conn.createStatement();
	        setFetchSize(ret);
	        setQueryTimeout(ret);
	    
	        if (extobj != null) {
	        	String name = extobj.getCursorName();
	        	if (name != null) {
	        		ret.setCursorName(name);
	        	}
	        }
	        return ret;
	    } catch (SQLException sqle) {
	        // The statement is closed before the error is rethrown, so a failure while setting
	        // fetch size, timeout or cursor name does not leave it open. The SQL is attached to
	        // the converted error.
	        CloseUtil.close(ret);
	        throw SQLExceptionHelper.convertSQLException(
	        		"SYS_DB_CREATE_STATEMENT", sqle).addScene("Sql", sql);
	    }
	}
	
	public ResultSet executeQuery() throws SQLException {
		return stmt.executeQuery(sql);
	}

	public int executeUpdate() throws SQLException {
		return stmt.executeUpdate(sql);
	}
	
	public ResultSet getGeneratedKeys() throws SQLException {
		return stmt.getGeneratedKeys();
	}
	
	public void close() {
		CloseUtil.close(stmt);
	}
}
