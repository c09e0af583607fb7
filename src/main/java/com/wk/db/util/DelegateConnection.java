/*
 * Wraps one JDBC Connection and forwards each Connection method to the object in the conn field,
 * returning its results and exceptions unchanged. The only behaviour of its own is in close and in
 * unwrap and isWrapperFor. close closes the wrapped connection and then swaps conn for a
 * ClosedConnection. unwrap and isWrapperFor test this wrapper before asking the wrapped object.
 * Every forwarder reads conn afresh on each call, so that one swap in close redirects all later
 * calls without a closed check in any of them. Statements, savepoints and LOBs are returned just
 * as the wrapped connection created them.
 */
package com.wk.db.util;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Connection decorator: every call goes to the wrapped connection. Subclasses override what they
 * need (blocking close or transaction control, pooling, statement tracking). Statements are handed
 * out as the wrapped connection creates them; subclasses wrap them where they must.
 */
public class DelegateConnection implements Connection {
	/**
	 * The wrapped connection. After close() it is replaced by a ClosedConnection, so this handle
	 * refuses any further use.
	 */
	protected Connection conn;

	/**
	 * No null check: a null connection is stored as given and fails with NullPointerException on
	 * the first forwarded call, close included.
	 */
	public DelegateConnection(Connection conn) {
		this.conn = conn;
	}

	/**
	 * The wrapped connection (a ClosedConnection once this handle is closed).
	 */
	public Connection getConnection() {
		// Returns conn as it is now. A caller that keeps the result across close still holds the
		// real connection, while one that asks after close gets the ClosedConnection.
		return conn;
	}

	/**
	 * Called by a DelegateStatement of this connection when it closes with its event flag set.
	 * Nothing to do here; subclasses that track their statements override it.
	 */
	public void onStatementClose(DelegateStatement stmt) {
	}

	/**
	 * The Statement is the wrapped connection's own, not a DelegateStatement, so closing it never
	 * reaches onStatementClose on this handle; the same holds for every create and prepare
	 * overload below.
	 */
	@Override
	public Statement createStatement() throws SQLException {
		return conn.createStatement();
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return conn.prepareStatement(sql);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		return conn.prepareCall(sql);
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		return conn.nativeSQL(sql);
	}

	/**
	 * Auto-commit state lives only in the wrapped connection; under JDBC, switching it on while a
	 * transaction is open commits that transaction.
	 */
	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		conn.setAutoCommit(autoCommit);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return conn.getAutoCommit();
	}

	@Override
	public void commit() throws SQLException {
		conn.commit();
	}

	@Override
	public void rollback() throws SQLException {
		conn.rollback();
	}

	/**
	 * Closes the wrapped connection (for a pooled one, this hands it back to its pool) and keeps
	 * only a ClosedConnection, so every later call on this handle, a second close included, throws
	 * ConnectionClosedException.
	 */
	@Override
	public void close() throws SQLException {
		// Kept in a local so the real connection can still be handed to ClosedConnection after
		// conn is reassigned.
		final Connection c = conn;
		// If this throws, the next line is skipped and conn still holds the wrapped connection, so
		// the handle stays usable and close can be tried again.
		c.close();
		// Swapping the target instead of setting a flag means no forwarder needs its own closed
		// check.
		conn = new ClosedConnection(c);
	}

	@Override
	public boolean isClosed() throws SQLException {
		return conn.isClosed();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		return conn.getMetaData();
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		conn.setReadOnly(readOnly);
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return conn.isReadOnly();
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		conn.setCatalog(catalog);
	}

	@Override
	public String getCatalog() throws SQLException {
		return conn.getCatalog();
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		conn.setTransactionIsolation(level);
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return conn.getTransactionIsolation();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return conn.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		conn.clearWarnings();
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return conn.createStatement(resultSetType, resultSetConcurrency);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return conn.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return conn.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return conn.getTypeMap();
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		conn.setTypeMap(map);
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		conn.setHoldability(holdability);
	}

	@Override
	public int getHoldability() throws SQLException {
		return conn.getHoldability();
	}

	/**
	 * Savepoints are the wrapped connection's objects; they go back through rollback(Savepoint)
	 * and releaseSavepoint of this handle, which forward them unchanged.
	 */
	@Override
	public Savepoint setSavepoint() throws SQLException {
		return conn.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		return conn.setSavepoint(name);
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		conn.rollback(savepoint);
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		conn.releaseSavepoint(savepoint);
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return conn.prepareStatement(sql, autoGeneratedKeys);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return conn.prepareStatement(sql, columnIndexes);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return conn.prepareStatement(sql, columnNames);
	}

	@Override
	public Clob createClob() throws SQLException {
		return conn.createClob();
	}

	@Override
	public Blob createBlob() throws SQLException {
		return conn.createBlob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return conn.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return conn.createSQLXML();
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		return conn.isValid(timeout);
	}

	/**
	 * setClientInfo declares only SQLClientInfoException, the same as the wrapped method, so it
	 * forwards without catching or wrapping.
	 */
	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		conn.setClientInfo(name, value);
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		conn.setClientInfo(properties);
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		return conn.getClientInfo(name);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return conn.getClientInfo();
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return conn.createArrayOf(typeName, elements);
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return conn.createStruct(typeName, attributes);
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		conn.setSchema(schema);
	}

	@Override
	public String getSchema() throws SQLException {
		return conn.getSchema();
	}

	/**
	 * abort does not go through close, so conn is not replaced by a ClosedConnection; later calls
	 * on this handle still reach the aborted connection and its own closed-state errors.
	 */
	@Override
	public void abort(Executor executor) throws SQLException {
		conn.abort(executor);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		conn.setNetworkTimeout(executor, milliseconds);
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return conn.getNetworkTimeout();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// The wrapper itself answers first, then the wrapped object.
		if (iface.isInstance(this)) {
			// A subclass instance answers for its own type too, so callers can reach subclass
			// methods through the standard unwrap.
			return iface.cast(this);
		}
		// Example: unwrap(Connection.class) and unwrap(DelegateConnection.class) both return this
		// handle at the check above. A driver-specific class that the wrapper does not extend is
		// asked of conn, which throws SQLException if it cannot supply it.
		return conn.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Uses the same two tests in the same order as unwrap, so it answers true for any type
		// unwrap returns from this wrapper itself and defers to conn for the rest.
		return iface.isInstance(this) || conn.isWrapperFor(iface);
	}
}
