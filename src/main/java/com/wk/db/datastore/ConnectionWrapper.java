package com.wk.db.datastore;

import com.wk.db.util.DelegateConnection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Connection包裹类
 * 阻止关闭，事务的提交回滚等
 *
 */
public class ConnectionWrapper extends DelegateConnection implements
		java.sql.Connection {
	
	/** 
	 * Connection包裹类构造函数
	 * 
	 * @param conn 	真实的Connection对象
	 */
	public ConnectionWrapper(Connection conn) {
		// Only close, setAutoCommit, commit and rollback are overridden as no-ops. Closing and
		// transaction control stay with the DataStore that owns the physical connection.
		super(conn);
	}

	///////////以下方法重载，以阻止用户对该连接的操作///////////////
	
	/**
	 * 重载用来阻止关闭该连接
	 */
	public void close() throws SQLException {
		// prevent the connection being closed		
	}
	
	/**
	 * 重载以阻止对自动提交进行控制
	 */
	public void setAutoCommit(boolean ac) throws SQLException {
		// prevent auto commit		
	}
	
	
	/**
	 * 重载以阻止对提交进行控制
	 */
	public void commit() throws SQLException {
	}

	
	/**
	 * 重载以阻止对回滚进行控制
	 */
	public void rollback() throws SQLException {
	}

	/**
	 * 输出一段标识性文字:
	 * <pre>Wrapper[[Physical Connection]]</pre>
	 */
	public String toString() {
		// A physical connection whose toString is "C1" prints as "Wrapper[C1]".
		return new StringBuilder("Wrapper[").append(conn.toString()).append("]").toString();
	}

}
