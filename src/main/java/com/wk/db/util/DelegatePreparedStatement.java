/*
 * Forwards each PreparedStatement method to the prepared statement it was built with: execution,
 * parameter binding, batching and metadata. The plain Statement methods come from
 * DelegateStatement. Both classes hold that same object, so a call through either side reaches one
 * driver statement and its one set of bound parameters. Parameter indexes, values, SQL type codes
 * and stream lengths pass through unchanged, and nothing is recorded here. Binding order, 1-based
 * indexes and the handling of unset parameters are all left to the driver.
 */
package com.wk.db.util;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * PreparedStatement decorator. Its own stmt field hides the one of DelegateStatement with the
 * PreparedStatement type; both hold the same object.
 */
public class DelegatePreparedStatement extends DelegateStatement implements PreparedStatement {
	/**
	 * Final and set once in the constructor, so it cannot come to differ from the statement held
	 * by DelegateStatement.
	 */
	protected final PreparedStatement stmt;

	public DelegatePreparedStatement(DelegateConnection conn, PreparedStatement stmt) {
		// The owning DelegateConnection goes up to DelegateStatement, which is the side that
		// notifies it when the statement closes.
		super(conn, stmt);
		this.stmt = stmt;
	}

	/**
	 * The ResultSet comes back as the driver made it, not in a DelegateResultSet, so its
	 * getStatement() answers the wrapped statement rather than this wrapper.
	 */
	@Override
	public ResultSet executeQuery() throws SQLException {
		return stmt.executeQuery();
	}

	/**
	 * Returns the driver's update count; for a statement that returns nothing, JDBC gives 0.
	 */
	@Override
	public int executeUpdate() throws SQLException {
		return stmt.executeUpdate();
	}

	/**
	 * sqlType is a java.sql.Types code and reaches the driver unmapped.
	 */
	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		stmt.setNull(parameterIndex, sqlType);
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		stmt.setBoolean(parameterIndex, x);
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		stmt.setByte(parameterIndex, x);
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		stmt.setShort(parameterIndex, x);
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		stmt.setInt(parameterIndex, x);
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		stmt.setLong(parameterIndex, x);
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		stmt.setFloat(parameterIndex, x);
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		stmt.setDouble(parameterIndex, x);
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		stmt.setBigDecimal(parameterIndex, x);
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		stmt.setString(parameterIndex, x);
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		stmt.setBytes(parameterIndex, x);
	}

	/**
	 * Without a Calendar the driver converts the date in the JVM's default time zone; the Calendar
	 * overloads below let the caller choose the zone.
	 */
	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		stmt.setDate(parameterIndex, x);
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		stmt.setTime(parameterIndex, x);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		stmt.setTimestamp(parameterIndex, x);
	}

	/**
	 * The stream is read by the driver, so it must stay open until the statement executes; the int
	 * length is the number of bytes to read.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		stmt.setAsciiStream(parameterIndex, x, length);
	}

	/**
	 * Deprecated in PreparedStatement but still declared there, so it must be implemented; it only
	 * forwards, and a driver that no longer supports it throws its own exception.
	 */
	@Override
	@Deprecated
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		stmt.setUnicodeStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		stmt.setBinaryStream(parameterIndex, x, length);
	}

	/**
	 * Clears the bound values on the shared driver statement, so they are gone for both this
	 * wrapper and DelegateStatement's view of it.
	 */
	@Override
	public void clearParameters() throws SQLException {
		stmt.clearParameters();
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		stmt.setObject(parameterIndex, x, targetSqlType);
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		stmt.setObject(parameterIndex, x);
	}

	/**
	 * True when the first result is a ResultSet, which is then fetched through getResultSet on the
	 * Statement side.
	 */
	@Override
	public boolean execute() throws SQLException {
		return stmt.execute();
	}

	/**
	 * Adds the current parameter values to the driver statement's batch; executeBatch comes from
	 * DelegateStatement, which holds the same object.
	 */
	@Override
	public void addBatch() throws SQLException {
		stmt.addBatch();
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		stmt.setCharacterStream(parameterIndex, reader, length);
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		stmt.setRef(parameterIndex, x);
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		stmt.setBlob(parameterIndex, x);
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		stmt.setClob(parameterIndex, x);
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		stmt.setArray(parameterIndex, x);
	}

	/**
	 * Describes the result columns; JDBC lets a driver return null here when it cannot tell them
	 * before the statement runs.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return stmt.getMetaData();
	}

	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		stmt.setDate(parameterIndex, x, cal);
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		stmt.setTime(parameterIndex, x, cal);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		stmt.setTimestamp(parameterIndex, x, cal);
	}

	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		stmt.setNull(parameterIndex, sqlType, typeName);
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		stmt.setURL(parameterIndex, x);
	}

	/**
	 * Counts and types of the ? markers as the driver reports them; as with every call here,
	 * nothing is cached.
	 */
	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return stmt.getParameterMetaData();
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		stmt.setRowId(parameterIndex, x);
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		stmt.setNString(parameterIndex, value);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		stmt.setNCharacterStream(parameterIndex, value, length);
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		stmt.setNClob(parameterIndex, value);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		stmt.setClob(parameterIndex, reader, length);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		stmt.setBlob(parameterIndex, inputStream, length);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		stmt.setNClob(parameterIndex, reader, length);
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		stmt.setSQLXML(parameterIndex, xmlObject);
	}

	/**
	 * scaleOrLength is the digits after the point for DECIMAL and NUMERIC, or the length for
	 * streams and readers, as JDBC defines it.
	 */
	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		stmt.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
	}

	/**
	 * The long-length overloads take lengths beyond Integer.MAX_VALUE; the forms below without a
	 * length leave the driver to read to the end of the stream.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		stmt.setAsciiStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		stmt.setBinaryStream(parameterIndex, x, length);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		stmt.setCharacterStream(parameterIndex, reader, length);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		stmt.setAsciiStream(parameterIndex, x);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		stmt.setBinaryStream(parameterIndex, x);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		stmt.setCharacterStream(parameterIndex, reader);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		stmt.setNCharacterStream(parameterIndex, value);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		stmt.setClob(parameterIndex, reader);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		stmt.setBlob(parameterIndex, inputStream);
	}

	/**
	 * Like every setter here, the reader is passed on unread; the driver decides when to consume
	 * it.
	 */
	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		stmt.setNClob(parameterIndex, reader);
	}
}
