/*
 * Pairs a prepared statement on the cache database (stmt) with one on the main database
 * (main_stmt), and passes each supported parameter setter to both. Every setter acts on main first
 * and then on cache. The int-length stream and reader setters first buffer their data in memory,
 * so each statement gets its own stream over the same content. executeUpdate and execute run main
 * and then cache, and throw a SystemException carrying the SQL when the two results differ.
 * executeQuery runs on the cache statement alone, while both metadata getters read from main. The
 * JDBC 4.0 stream, reader and long-length setters are refused.
 */
package com.wk.db.datastore;

import com.wk.db.util.DelegateConnection;
import com.wk.lang.SystemException;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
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
import java.util.Arrays;
import java.util.Calendar;

/**
 * 参数同时设置到主数据库和Cache数据库的PreparedStatement上
 */
public class CachePreparedStatementWrapper extends CacheStatementWrapper
		implements PreparedStatement {
	/**
	 * The cache-database statement. It is the one handed to the superclass, the only one
	 * executeQuery runs, and the one whose result is reported as the cache side in the mismatch
	 * exceptions.
	 */
	protected final PreparedStatement stmt;
	/**
	 * The main-database statement. Each supported setter, clearParameters, addBatch, executeUpdate
	 * and execute acts on it before stmt.
	 */
	protected final PreparedStatement main_stmt;
	/**
	 * SQL text, kept only so it can be reported in the mismatch exceptions.
	 */
	protected final String sql;
		
	public CachePreparedStatementWrapper(DelegateConnection conn,String sql,
			PreparedStatement stmt,PreparedStatement main_stmt,Connection main_db_conn) {
		super(conn, stmt,main_db_conn);
		this.sql = sql;
		this.stmt = stmt;
		this.main_stmt = main_stmt;
	}
	
	/**
	 * Reads come from the cache database alone. main_stmt is not executed, though its parameters
	 * stay set.
	 */
	public ResultSet executeQuery() throws SQLException {
		return stmt.executeQuery();
	}

	public int executeUpdate() throws SQLException {
		// Main runs first, so if it throws, the cache statement is never executed. If main
		// succeeds and cache reports a different count, for example 3 rows against 2, the
		// exception is raised after both updates have run, and the caller gets no count.
		int main_count = main_stmt.executeUpdate();
		int count = stmt.executeUpdate();
		if(main_count != count)
			throw new SystemException("SYS_DB_CACHE_UPDATE_COUNT_DIFF")
				.addScene("MainDBUpdateCount", main_count)
				.addScene("CacheDBUpdateCount", count)
				.addScene("Sql", sql);
		return count;
	}

	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// Main is set before cache, so an SQLException from main leaves the cache statement's
		// parameter unchanged. All the other forwarding setters keep this same order.
		main_stmt.setNull(parameterIndex, sqlType);
		stmt.setNull(parameterIndex, sqlType);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		main_stmt.setBoolean(parameterIndex, x);
		stmt.setBoolean(parameterIndex, x);
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		main_stmt.setByte(parameterIndex, x);
		stmt.setByte(parameterIndex, x);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		main_stmt.setShort(parameterIndex, x);
		stmt.setShort(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		main_stmt.setInt(parameterIndex, x);
		stmt.setInt(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		main_stmt.setLong(parameterIndex, x);
		stmt.setLong(parameterIndex, x);
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		main_stmt.setFloat(parameterIndex, x);
		stmt.setFloat(parameterIndex, x);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		main_stmt.setDouble(parameterIndex, x);
		stmt.setDouble(parameterIndex, x);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {
		main_stmt.setBigDecimal(parameterIndex, x);
		stmt.setBigDecimal(parameterIndex, x);
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		main_stmt.setString(parameterIndex, x);
		stmt.setString(parameterIndex, x);
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		main_stmt.setBytes(parameterIndex, x);
		stmt.setBytes(parameterIndex, x);
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		main_stmt.setDate(parameterIndex, x);
		stmt.setDate(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		main_stmt.setTime(parameterIndex, x);
		stmt.setTime(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException {
		main_stmt.setTimestamp(parameterIndex, x);
		stmt.setTimestamp(parameterIndex, x);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		// An InputStream can be read only once, so its bytes are pulled into memory first and each
		// statement gets its own ByteArrayInputStream over the same array. A null stream stays
		// null for both.
		byte[] data = readBytes(x, length);
		main_stmt.setAsciiStream(parameterIndex, toStream(data), length);
		stmt.setAsciiStream(parameterIndex, toStream(data), length);
	}

	private static byte[] readBytes(InputStream in, int length) throws SQLException {
		if (in == null)
			return null;
		try {
			// readNBytes stops at length bytes or at end of stream, whichever comes first, and a
			// negative length is clamped to 0 so it yields an empty array. Example: a length of 10
			// over a 4-byte stream returns those 4 bytes.
			return in.readNBytes(Math.max(length, 0));
		} catch (IOException e) {
			throw new SQLException(e);
		}
	}

	private static InputStream toStream(byte[] data) {
		return data == null ? null : new ByteArrayInputStream(data);
	}

	private static char[] readChars(Reader in, int length) throws SQLException {
		if (in == null)
			return null;
		// The buffer is sized to the requested length. A negative length gives an empty buffer, so
		// the loop reads nothing.
		char[] buf = new char[Math.max(length, 0)];
		int n = 0;
		try {
			while (n < buf.length) {
				// One read may return fewer chars than asked for, so the loop repeats until the
				// buffer is full or read returns -1.
				int r = in.read(buf, n, buf.length - n);
				if (r < 0)
					break;
				n += r;
			}
		} catch (IOException e) {
			throw new SQLException(e);
		}
		// Trims the buffer to what was actually read. Example: a length of 4 over a reader holding
		// "ab" reads 2 chars, then gets -1, and returns a 2-char array.
		return Arrays.copyOf(buf, n);
	}

	private static Reader toReader(char[] data) {
		return data == null ? null : new CharArrayReader(data);
	}

	@Deprecated
	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		byte[] data = readBytes(x, length);
		main_stmt.setUnicodeStream(parameterIndex, toStream(data), length);
		stmt.setUnicodeStream(parameterIndex, toStream(data), length);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		byte[] data = readBytes(x, length);
		main_stmt.setBinaryStream(parameterIndex, toStream(data), length);
		stmt.setBinaryStream(parameterIndex, toStream(data), length);
	}

	public void clearParameters() throws SQLException {
		// Clears both statements so neither keeps parameters the other lacks.
		main_stmt.clearParameters();
		stmt.clearParameters();
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws SQLException {
		main_stmt.setObject(parameterIndex, x, targetSqlType, scale);
		stmt.setObject(parameterIndex, x, targetSqlType, scale);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {
		main_stmt.setObject(parameterIndex, x, targetSqlType);
		stmt.setObject(parameterIndex, x, targetSqlType);
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		main_stmt.setObject(parameterIndex, x);
		stmt.setObject(parameterIndex, x);
	}

	public boolean execute() throws SQLException {
		// The two return values must agree, since true means a result set came back. On a mismatch
		// both statements have already run, and otherwise the cache statement's value is returned.
		boolean main_result = main_stmt.execute();
		boolean result = stmt.execute();
		if(main_result != result)
			throw new SystemException("SYS_DB_CACHE_UPDATE_RESULT_DIFF")
				.addScene("MainDBUpdateResult", main_result)
				.addScene("CacheDBUpdateResult", result)
				.addScene("Sql", sql);
		return result;
	}

	public void addBatch() throws SQLException {
		// Each call adds the current parameter set to the batch of both statements, main first.
		main_stmt.addBatch();
		stmt.addBatch();
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws SQLException {
		// Uses the same buffering as the byte streams: the reader is drained into a char array, so
		// each statement gets its own CharArrayReader.
		char[] data = readChars(reader, length);
		main_stmt.setCharacterStream(parameterIndex, toReader(data), length);
		stmt.setCharacterStream(parameterIndex, toReader(data), length);
	}

	public void setRef(int i, Ref x) throws SQLException {
		main_stmt.setRef(i, x);
		stmt.setRef(i, x);
	}

	public void setBlob(int i, Blob x) throws SQLException {
		// The same Blob object is handed to both statements. Unlike the stream setters, this class
		// makes no copy here.
		main_stmt.setBlob(i, x);
		stmt.setBlob(i, x);
	}

	public void setClob(int i, Clob x) throws SQLException {
		main_stmt.setClob(i, x);
		stmt.setClob(i, x);
	}

	public void setArray(int i, Array x) throws SQLException {
		main_stmt.setArray(i, x);
		stmt.setArray(i, x);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// Metadata comes from the main statement, even though executeQuery results come from the
		// cache statement. getParameterMetaData below also reads from main.
		return main_stmt.getMetaData();
	}

	public void setDate(int parameterIndex, Date x, Calendar cal)
			throws SQLException {
		main_stmt.setDate(parameterIndex, x, cal);
		stmt.setDate(parameterIndex, x, cal);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal)
			throws SQLException {
		main_stmt.setTime(parameterIndex, x, cal);
		stmt.setTime(parameterIndex, x, cal);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
			throws SQLException {
		main_stmt.setTimestamp(parameterIndex, x, cal);
		stmt.setTimestamp(parameterIndex, x, cal);
	}

	public void setNull(int parameterIndex, int sqlType, String typeName)
			throws SQLException {
		main_stmt.setNull(parameterIndex, sqlType, typeName);
		stmt.setNull(parameterIndex, sqlType, typeName);
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		main_stmt.setURL(parameterIndex, x);
		stmt.setURL(parameterIndex, x);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		return main_stmt.getParameterMetaData();
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		main_stmt.setRowId(parameterIndex, x);
		stmt.setRowId(parameterIndex, x);
	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		main_stmt.setNString(parameterIndex, value);
		stmt.setNString(parameterIndex, value);
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		main_stmt.setNClob(parameterIndex, value);
		stmt.setNClob(parameterIndex, value);
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		main_stmt.setSQLXML(parameterIndex, xmlObject);
		stmt.setSQLXML(parameterIndex, xmlObject);
	}

	/**
	 * The stream and reader setters of JDBC 4.0 below are refused: one stream cannot be read by
	 * both statements.
	 */
	public void setNCharacterStream(int parameterIndex, Reader value, long length)
			throws SQLException {
		throw new SystemException("SYS_DB_UNSUPPORTTED_OPERATION");
	}

	public void setClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		throw new SystemException("SYS_DB_UNSUPPORTTED_OPERATION");
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length)
			throws SQLException {
		throw new SystemException("SYS_DB_UNSUPPORTTED_OPERATION");
	}

	public void setNClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		throw new SystemException("SYS_DB_UNSUPPORTTED_OPERATION");
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		throw new SystemException("SYS_DB_UNSUPPORTTED_OPERATION");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		throw new SystemException("SYS_DB_UNSUPPORTTED_OPERATION");
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length)
			throws SQLException {
		throw new SystemException("SYS_DB_UNSUPPORTTED_OPERATION");
	}

	/**
	 * The setters that take no length are refused too, with the same unchecked SystemException
	 * rather than an SQLException.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		throw new SystemException("SYS_DB_UNSUPPORTTED_OPERATION");
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		throw new SystemException("SYS_DB_UNSUPPORTTED_OPERATION");
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		throw new SystemException("SYS_DB_UNSUPPORTTED_OPERATION");
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		throw new SystemException("SYS_DB_UNSUPPORTTED_OPERATION");
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		throw new SystemException("SYS_DB_UNSUPPORTTED_OPERATION");
	}

	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		throw new SystemException("SYS_DB_UNSUPPORTTED_OPERATION");
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		throw new SystemException("SYS_DB_UNSUPPORTTED_OPERATION");
	}
}
