package com.wk.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Superclass of the generated row readers (see Converter). Generated code reads a column into a
 * wrapper type through these helpers, unqualified: get&lt;Wrapper&gt;(rs, index). A SQL NULL gives
 * null, not the primitive's zero.
 */
public abstract class ConverterBase {

	public static Integer getInteger(ResultSet rs, int index) throws SQLException {
		int value = rs.getInt(index);
		return rs.wasNull() ? null : Integer.valueOf(value);
	}

	public static Long getLong(ResultSet rs, int index) throws SQLException {
		long value = rs.getLong(index);
		return rs.wasNull() ? null : Long.valueOf(value);
	}

	public static Double getDouble(ResultSet rs, int index) throws SQLException {
		double value = rs.getDouble(index);
		return rs.wasNull() ? null : Double.valueOf(value);
	}

	public static Float getFloat(ResultSet rs, int index) throws SQLException {
		float value = rs.getFloat(index);
		return rs.wasNull() ? null : Float.valueOf(value);
	}

	public static Short getShort(ResultSet rs, int index) throws SQLException {
		short value = rs.getShort(index);
		return rs.wasNull() ? null : Short.valueOf(value);
	}

	public static Byte getByte(ResultSet rs, int index) throws SQLException {
		byte value = rs.getByte(index);
		return rs.wasNull() ? null : Byte.valueOf(value);
	}

	public static Boolean getBoolean(ResultSet rs, int index) throws SQLException {
		boolean value = rs.getBoolean(index);
		return rs.wasNull() ? null : Boolean.valueOf(value);
	}
}
