/*
 * Closes JDBC resources without throwing SQLException. Each overload returns true for a null
 * argument or a successful close. It returns false when close throws SQLException, after logging a
 * warning with the resource and the exception. Other exceptions are not caught and still
 * propagate. The DelegateStatement and DelegateResultSet overloads pass event_call through to the
 * wrapper's own close.
 */
package com.wk.db.util;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class CloseUtil {
	private final static Log logger = LogFactory.getLog();

	public static boolean close(Connection conn) {
		if (conn != null)
			try {
				conn.close();
				return true;
			} catch (SQLException e) {
				logger.warn("Close connection [{}] failed", conn, e);
				return false;
			}
		return true;
	}

	public static boolean close(Statement stmt) {
		if (stmt != null)
			try {
				stmt.close();
				return true;
			} catch (SQLException e) {
				logger.warn("Close statement [{}] failed", stmt, e);
				return false;
			}
		return true;
	}

	/**
	 * The event_call flag is handed to DelegateStatement.close unchanged. What it does is decided
	 * inside that class.
	 */
	public static boolean close(DelegateStatement stmt, boolean event_call) {
		if (stmt != null) {
			try {
				stmt.close(event_call);
				return true;
			} catch (SQLException e) {
				logger.warn("Close statement [{}] failed", stmt, e);
				return false;
			}
		}
		return true;
	}

	public static boolean close(ResultSet rs) {
		if (rs != null)
			try {
				rs.close();
				return true;
			} catch (SQLException e) {
				logger.warn("Close resultset [{}] failed", rs, e);
				return false;
			}
		return true;
	}

	public static boolean close(DelegateResultSet rs, boolean event_call) {
		if (rs != null)
			try {
				rs.close(event_call);
				return true;
			} catch (SQLException e) {
				logger.warn("Close resultset [{}] failed", rs, e);
				return false;
			}
		return true;
	}
}
