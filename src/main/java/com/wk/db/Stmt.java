/*
 * Wraps a PreparedStatement prepared at construction, either from a raw SQL string or from a
 * template's getSql(). SQLExceptions from preparing and closing are turned into framework
 * exceptions tagged with the SQL. A closed flag makes repeated close calls do nothing.
 */
package com.wk.db;

import com.wk.db.util.SQLExceptionHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 是对PreparedStatement的封装，可接收用SQLTemplate创建，也可用sql创建
 *
 */
public class Stmt {

	private final String sql;
	private final SQLTemplate sqltemp;
	private final PreparedStatement pstmt;
	private boolean closed = false;
		
	/**
	 * 用sql字符串创建Statement对象
	 * @param conn
	 * @param sql
	 */
	Stmt(Connection conn, String sql) {
		this.sql = sql;
		this.sqltemp = null;
		this.pstmt = createStatement(conn, sql);
	}
	
	/**
	 * 用sqltemp创建Statement对象
	 * @param conn
	 * @param sqltemp
	 */
	Stmt(Connection conn, SQLTemplate sqltemp) {
		// Left null; getSql() asks the template instead. The close error scene records getSql().
		this.sql = null;
		this.sqltemp = sqltemp;
		this.pstmt = createStatement(conn, sqltemp.getSql());
	}

	/**
	 * 返回创建PreparedStatement的sql字符串
	 * @return
	 */
	public String getSql() {
		// A template-built Stmt has a null sql field, so the template is asked first.
		if(sqltemp != null) {
			return sqltemp.getSql();
		} else {
			return sql;
		}
	}
	
	/**
	 * 返回SQLTemplate，如果用字符串创建的会得到null
	 * @return
	 */
	public SQLTemplate getSqlTemplate() {
		return this.sqltemp;
	}
	
	/**
	 * 返回创建的PreparedStatement
	 * @return
	 */
	public PreparedStatement getStatement() {
		return this.pstmt;
	}
	
	public void close() {
		if(! closed) {
			try{
				pstmt.close();
				// The flag is set only after a successful close, so a failed close leaves isClosed
				// false and a later close tries again.
				closed = true;
			}catch(SQLException sqle) {
				throw SQLExceptionHelper.convertSQLException("SYS_DB_CLOSE_STATEMENT", sqle).addScene("Sql", getSql());
			}
		}
	}
	
	public boolean isClosed() {
		return this.closed;
	}
	
	private PreparedStatement createStatement(Connection conn, String sql) {
		try{
			return conn.prepareStatement(sql);
		}catch(SQLException sqle) {
			// Because the constructors do not catch this, a failed prepare yields no Stmt instance
			// at all.
			throw SQLExceptionHelper.convertSQLException("SYS_DB_PRPARE_STATEMENT", sqle).addScene("Sql", sql);
		}
	}
	
}
