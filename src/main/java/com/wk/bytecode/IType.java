/*
 * Holds shared RClass constants for the types the bytecode builder works with, so code can compare
 * against and pass them without resolving classes again. Each constant wraps a Java class through
 * RClass.from: primitives and void, String, their array forms, java.sql date, time, large-object,
 * result-set and statement types, the library's own date, time and timestamp classes, ServiceData
 * and its array, and common types such as Object, List, Map, Iterator and Throwable. Types
 * inheriting IType, such as IClass, reach these names unqualified.
 */
package com.wk.bytecode;

import com.wk.sdo.ServiceData;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface IType
{
	public static final RClass VOID_TYPE = RClass.from(void.class);
	public static final RClass INT_TYPE = RClass.from(int.class);
	public static final RClass BYTE_TYPE = RClass.from(byte.class);
	public static final RClass SHORT_TYPE = RClass.from(short.class);
	public static final RClass BOOLEAN_TYPE = RClass.from(boolean.class);
	public static final RClass CHAR_TYPE = RClass.from(char.class);
	public static final RClass FLOAT_TYPE = RClass.from(float.class);
	public static final RClass DOUBLE_TYPE = RClass.from(double.class);
	public static final RClass LONG_TYPE = RClass.from(long.class);
	public static final RClass STRING_TYPE = RClass.from(String.class);
	/**
	 * The null literal's type is the RClass for NullValue itself, so null gets its own type rather
	 * than Object.
	 */
	public static final RClass NULL_TYPE = RClass.from(NullValue.class);

	public static final RClass INT_ARRAY_TYPE = RClass.from(int[].class);
	public static final RClass BYTE_ARRAY_TYPE = RClass.from(byte[].class);
	public static final RClass SHORT_ARRAY_TYPE = RClass.from(short[].class);
	public static final RClass BOOLEAN_ARRAY_TYPE = RClass.from(boolean[].class);
	public static final RClass CHAR_ARRAY_TYPE = RClass.from(char[].class);
	public static final RClass FLOAT_ARRAY_TYPE = RClass.from(float[].class);
	public static final RClass DOUBLE_ARRAY_TYPE = RClass.from(double[].class);
	public static final RClass LONG_ARRAY_TYPE = RClass.from(long[].class);
	public static final RClass STRING_ARRAY_TYPE = RClass.from(String[].class);

	/**
	 * Date here is java.sql.Date, not java.util.Date, because of the import.
	 */
	public static final RClass SQL_DATE_TYPE = RClass.from(Date.class);
	public static final RClass SQL_TIME_TYPE = RClass.from(Time.class);
	public static final RClass SQL_TIMESTAMP_TYPE = RClass.from(Timestamp.class);
	public static final RClass SQL_CLOB_TYPE = RClass.from(Clob.class);
	public static final RClass SQL_BLOB_TYPE = RClass.from(Blob.class);

	public static final RClass JA_DATE_TYPE = RClass.from(JaDate.class);
	public static final RClass JA_TIME_TYPE = RClass.from(JaTime.class);
	public static final RClass JA_TIMESTAMP_TYPE = RClass.from(JaDateTime.class);

	public static final RClass SERVICE_DATA_TYPE = RClass.from(ServiceData.class);
	public static final RClass SERVICE_DATA_ARRAY_TYPE = RClass.from(ServiceData[].class);
	public static final RClass RESULTSET_TYPE = RClass.from(ResultSet.class);
	public static final RClass PREPARE_STMT_TYPE = RClass.from(PreparedStatement.class);
	public static final RClass OBJECT_TYPE = RClass.from(Object.class);
	public static final RClass OBJECT_ARRAY_TYPE = RClass.from(Object[].class);
	public static final RClass LIST_TYPE = RClass.from(List.class);
	/**
	 * EXCEPT_TYPE is Throwable, so it covers errors as well as exceptions.
	 */
	public static final RClass EXCEPT_TYPE = RClass.from(Throwable.class);
	public static final RClass MAP_TYPE = RClass.from(Map.class);
	public static final RClass CLASS_TYPE = RClass.from(Class.class);
	public static final RClass ITERATOR_TYPE = RClass.from(Iterator.class);
	public static final RClass ITERABLE_TYPE = RClass.from(Iterable.class);

}
