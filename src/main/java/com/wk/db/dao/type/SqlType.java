/*
 * Maps between JDBC type codes, bean classes and Java source text for generated data-access code.
 * get picks a shared instance for each group of java.sql.Types codes, and getSqlTypeFrom maps a
 * bean class back to a code. An instance's compatible_types decides which bean types it can read,
 * with the first entry as the default; the generators return expression or method-name strings, or
 * null when a type does not fit.
 */
package com.wk.db.dao.type;

import com.wk.db.DBException;
import com.wk.db.EnumValue;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import com.wk.util.PrimitiveUtil;
import com.wk.util.StringUtil;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

public abstract class SqlType {
	/**
	 * Shared instances returned by get; each holds only the compatible_types array set by its
	 * constructor.
	 */
	private static SqlType BOOL_TYPE = new BoolType();
	private static SqlType INT_TYPE = new IntType();
	private static SqlType LONG_TYPE = new LongType();
	private static SqlType DECIMAL_TYPE = new DecimalType();
	private static SqlType DATE_TYPE = new DateType();
	private static SqlType TIME_TYPE = new TimeType();
	private static SqlType TIME_STAMP_TYPE = new TimestampType();
	private static SqlType VARCHAR_TYPE = new VarCharType();
	private static SqlType LONG_VARCHAR_TYPE = new LongVarCharType();
	private static SqlType CHAR_TYPE = new FixedCharType();
	private static SqlType BINARY_TYPE = new BinaryType();
	private static SqlType LONG_BINARY_TYPE = new LongBinaryType();
	private static SqlType CLOB_TYPE = new ClobType();
	private static SqlType BLOB_TYPE = new BlobType();

	/**
	 * Bean types accepted by the static setter and service-data name builders. Matching uses
	 * isAssignableFrom, so implementations of Clob, Blob and EnumValue also count; the Ja*
	 * wrappers are not listed.
	 */
	protected static final Class[] supported_types = {
		int.class, Integer.class,
		short.class, Short.class,
		byte.class, Byte.class,
		long.class, Long.class,
		float.class, Float.class,
		double.class, Double.class,
		boolean.class, Boolean.class,
		BigDecimal.class, String.class,
		Date.class, Time.class, Timestamp.class,
		Clob.class,
		Blob.class, byte[].class, EnumValue.class};

	/**
	 * Bean types this column type can read into; the first entry is the default for the overloads
	 * that take no bean type, so order matters.
	 */
	protected Class[] compatible_types;

	SqlType(Class[] compatible_types) {
		this.compatible_types = compatible_types;
	}

	/**
	 * The tests run in order: EnumValue types map to INTEGER first, String maps to CHAR (so get
	 * gives the trimming FixedCharType), and byte[] maps to BLOB through its component type. An
	 * unknown class gives Types.NULL, which get rejects. A null argument throws
	 * NullPointerException from isAssignableFrom in the first test.
	 */
	public static int getSqlTypeFrom(Class beantype) {
		if (beantype == int.class || beantype == Integer.class || isEnumType(beantype)) {
			return Types.INTEGER;
		} else if (beantype == byte.class || beantype == Byte.class) {
			return Types.TINYINT;
		} else if (beantype == short.class || beantype == Short.class) {
			return Types.SMALLINT;
		} else if (beantype == String.class) {
			return Types.CHAR;
		} else if (beantype == float.class || beantype == Float.class) {
			return Types.FLOAT;
		} else if (beantype == double.class || beantype == Double.class) {
			return Types.DOUBLE;
		} else if (beantype == long.class || beantype == Long.class) {
			return Types.BIGINT;
		} else if (beantype == boolean.class || beantype == Boolean.class) {
			return Types.BOOLEAN;
		} else if (beantype == BigDecimal.class) {
			return Types.DECIMAL;
		} else if (beantype == Date.class || beantype == java.util.Date.class || beantype == JaDate.class) {
			return Types.DATE;
		} else if (beantype == Time.class || beantype == JaTime.class) {
			return Types.TIME;
		} else if (beantype == Timestamp.class || beantype == JaDateTime.class) {
			return Types.TIMESTAMP;
		} else if (Clob.class.isAssignableFrom(beantype)) {
			return Types.CLOB;
		} else if (Blob.class.isAssignableFrom(beantype)) {
			return Types.BLOB;
		} else if (beantype.getComponentType() == byte.class) {
			return Types.BLOB;
		}
		return Types.NULL;
	}

	/**
	 * The code groups are disjoint, so the test order does not change the result; for example
	 * NUMERIC, REAL and DOUBLE all yield DECIMAL_TYPE, and SMALLINT yields INT_TYPE. Any code
	 * outside every group, Types.NULL included, throws IllegalArgumentException.
	 */
	public static SqlType get(int sqlType) {
		if (isBoolType(sqlType)) {
			return BOOL_TYPE;
		} else if (isIntType(sqlType)) {
			return INT_TYPE;
		} else if (isVarCharType(sqlType)) {
			return VARCHAR_TYPE;
		} else if (isFixedCharType(sqlType)) {
			return CHAR_TYPE;
		} else if (isDecimalType(sqlType)) {
			return DECIMAL_TYPE;
		} else if (isLongType(sqlType)) {
			return LONG_TYPE;
		} else if (isDateType(sqlType)) {
			return DATE_TYPE;
		} else if (isTimeType(sqlType)) {
			return TIME_TYPE;
		} else if (isTimestampType(sqlType)) {
			return TIME_STAMP_TYPE;
		} else if (isBinaryType(sqlType)) {
			return BINARY_TYPE;
		} else if (isLongBinaryType(sqlType)) {
			return LONG_BINARY_TYPE;
		} else if (isLongVarCharType(sqlType)) {
			return LONG_VARCHAR_TYPE;
		} else if (isClobType(sqlType)) {
			return CLOB_TYPE;
		} else if (isBlobType(sqlType)) {
			return BLOB_TYPE;
		} else {
			throw new IllegalArgumentException("Not supported sql type[" + sqlType + "]");
		}
	}

	/**
	 * Builds a template that still holds the rs and index placeholders. A wrapper class becomes an
	 * unqualified call get...(rs, index), which must resolve in the generated code rather than on
	 * the ResultSet. Primitives, byte[] and other classes become rs.get...(index); byte[] gives
	 * rs.getBytes(index), and other classes use the last part of the class name.
	 */
	protected String rsGetValueString(Class beantype) {
		String cls_name;

		if (PrimitiveUtil.isPrimitiveWrapper(beantype)) {
			return "get" + StringUtil.capitalize(PrimitiveUtil.getWrapperName(beantype)) + "(rs, index)";
		} else if (PrimitiveUtil.isPrimitive(beantype)) {
			cls_name = StringUtil.capitalize(beantype.getName());
		} else if (beantype == byte[].class) {
			cls_name = "Bytes";
		} else {
			cls_name = StringUtil.lastPart(beantype.getName());
		}

		return "rs.get" + cls_name + "(index)";
	}

	/**
	 * Matches exact or assignable types, so subclasses and implementations of an entry count; a
	 * null beantype throws from isAssignableFrom.
	 */
	protected boolean isCompatibleType(Class beantype) {
		for (int i = 0, count = compatible_types.length; i < count; i++) {
			if (compatible_types[i] == beantype || compatible_types[i].isAssignableFrom(beantype)) {
				return true;
			}
		}

		return false;
	}

	protected static boolean isSupportedType(Class beantype) {
		for (int i = 0, count = supported_types.length; i < count; i++) {
			if (supported_types[i] == beantype || supported_types[i].isAssignableFrom(beantype)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null for incompatible bean types; EnumValue types get the value-by-value
	 * conditional, others the plain getter. For example, BinaryType with rsName rs1, index 2 and
	 * byte[] gives rs1.getBytes(2).
	 */
	public String getResultSetValueString(String rsName, int index, Class beantype) {
		if (isCompatibleType(beantype)) {
			String tmpl;
			if (isEnumType(beantype))
				tmpl = rsGetEnumValueString(beantype);
			else
				tmpl = rsGetValueString(beantype);
			return StringUtil.replace(tmpl,
				new String[]{"rs", "index"},
				new String[]{rsName, String.valueOf(index)});
		}
		return null;
	}

	/**
	 * Uses compatible_types[0] without the compatibility or enum checks.
	 */
	public String getResultSetValueString(String rsName, int index) {
		Class beantype = compatible_types[0];
		String tmpl = rsGetValueString(beantype);
		return StringUtil.replace(tmpl,
			new String[]{"rs", "index"},
			new String[]{rsName, String.valueOf(index)});
	}

	/**
	 * Boxes a primitive default first, so BoolType's boolean becomes Boolean and takes the
	 * wrapper-helper path, yielding an object expression.
	 */
	public String getResultSetObjectValueString(String rsName, int index) {
		Class beantype = compatible_types[0];
		if (PrimitiveUtil.isPrimitive(beantype)) {
			beantype = PrimitiveUtil.getWrapperClass(beantype);
		}

		String tmpl = rsGetValueString(beantype);
		return StringUtil.replace(tmpl,
			new String[]{"rs", "index"},
			new String[]{rsName, String.valueOf(index)});
	}

	public static String getStmtSetString(Class beantype) {
		// Ja* date types are matched before the generic supported-type lookup
		if (beantype == JaDateTime.class) {
			return "setTimestamp";
		}

		if (beantype == JaDate.class) {
			return "setDate";
		}

		if (beantype == JaTime.class) {
			return "setTime";
		}

		// EnumValue is listed in supported_types and would otherwise get a name built from the
		// enum's class; enums are bound as ints, matching the .getValue() suffix from
		// getUnwrapperString.
		if (EnumValue.class.isAssignableFrom(beantype)) {
			return "setInt";
		}

		if (!isSupportedType(beantype)) {
			return null;
		}

		String cls_name;
		// Primitives and wrappers share one name built from the primitive, so int and Integer give
		// the same setter; byte[] gives setBytes.
		if (PrimitiveUtil.isPrimitive(beantype)) {
			cls_name = StringUtil.capitalize(beantype.getName());
		} else if (PrimitiveUtil.isPrimitiveWrapper(beantype)) {
			cls_name = StringUtil.capitalize(PrimitiveUtil.getPrimitiveClass(beantype).getName());
		} else if (beantype == byte[].class) {
			cls_name = "Bytes";
		} else {
			cls_name = StringUtil.lastPart(beantype.getName());
		}

		return "set" + cls_name;
	}

	/**
	 * Ignores sqlType; the date, time and timestamp subclasses override this with their Ja*-only
	 * rules.
	 */
	public String getStmtSetString(Class beantype, int sqlType) {
		return getStmtSetString(beantype);
	}

	public String getUnwrapperString(Class beantype, int sqlType) {
		return getUnwrapperString(beantype);
	}

	/**
	 * Returns the suffix that generated code appends to a bean value before binding it: unboxing
	 * from PrimitiveUtil for wrappers, Ja* conversions to JDBC date types, getValue for enums, or
	 * an empty string to use the value as is.
	 */
	public static String getUnwrapperString(Class beantype) {
		if (PrimitiveUtil.isPrimitiveWrapper(beantype)) {
			return PrimitiveUtil.getUnwrapperString(beantype);
		} else if (beantype == JaDateTime.class) {
			return ".timestampValue()";
		} else if (beantype == JaDate.class) {
			return ".dateValue()";
		} else if (beantype == JaTime.class) {
			return ".timeValue()";
		} else if (isEnumType(beantype)) {
			return ".getValue()";
		}
		return "";
	}

	public String getServiceDataPutString() {
		// Static lookups bind at compile time, so this calls SqlType's version; subclasses with
		// their own static lookup override this method too.
		return getServiceDataPutString(compatible_types[0]);
	}

	/**
	 * Uses the same naming as getStmtSetString but with put, except that byte[] becomes putImage;
	 * unsupported types return null.
	 */
	public static String getServiceDataPutString(Class beantype) {
		if (!isSupportedType(beantype)) {
			return null;
		}

		String cls_name;
		if (PrimitiveUtil.isPrimitive(beantype)) {
			cls_name = StringUtil.capitalize(beantype.getName());
		} else if (PrimitiveUtil.isPrimitiveWrapper(beantype)) {
			cls_name = StringUtil.capitalize(PrimitiveUtil.getPrimitiveClass(beantype).getName());
		} else {
			if (beantype == byte[].class) {
				cls_name = "Image";
			} else {
				cls_name = StringUtil.lastPart(beantype.getName());
			}
		}

		return "put" + cls_name;
	}

	private static boolean isEnumType(Class beantype) {
		return EnumValue.class.isAssignableFrom(beantype);
	}

	/**
	 * Each predicate names one group of java.sql.Types codes for get; keep the groups disjoint so
	 * that get's test order stays irrelevant.
	 */
	static boolean isBoolType(int sqlType) {
		return (sqlType == Types.BIT ||
				sqlType == Types.BOOLEAN);
	}

	static boolean isIntType(int sqlType) {
		return (sqlType == Types.INTEGER ||
				sqlType == Types.TINYINT ||
				sqlType == Types.SMALLINT);
	}

	static boolean isLongType(int sqlType) {
		if (sqlType == Types.BIGINT) {
			return true;
		} else return false;
	}

	static boolean isVarCharType(int sqlType) {
		if (sqlType == Types.VARCHAR) {
			return true;
		} else return false;
	}

	static boolean isLongVarCharType(int sqlType) {
		if (sqlType == Types.LONGVARCHAR) {
			return true;
		} else return false;
	}

	static boolean isFixedCharType(int sqlType) {
		if (sqlType == Types.CHAR) {
			return true;
		} else return false;
	}

	/**
	 * Floating-point codes join DECIMAL here, so the FLOAT and DOUBLE codes from getSqlTypeFrom
	 * also resolve to DECIMAL_TYPE.
	 */
	static boolean isDecimalType(int sqlType) {
		if (sqlType == Types.DECIMAL ||
			sqlType == Types.DOUBLE ||
			sqlType == Types.FLOAT ||
			sqlType == Types.NUMERIC ||
			sqlType == Types.REAL) {
			return true;
		} else return false;
	}

	static boolean isBinaryType(int sqlType) {
		if (sqlType == Types.BINARY || sqlType == Types.VARBINARY) {
			return true;
		} else return false;
	}

	static boolean isLongBinaryType(int sqlType) {
		if (sqlType == Types.LONGVARBINARY) {
			return true;
		} else return false;
	}

	static boolean isDateType(int sqlType) {
		if (sqlType == Types.DATE) {
			return true;
		} else return false;
	}

	static boolean isTimeType(int sqlType) {
		if (sqlType == Types.TIME) {
			return true;
		} else return false;
	}

	static boolean isTimestampType(int sqlType) {
		if (sqlType == Types.TIMESTAMP || sqlType == -100) {
			return true;
		} else return false;
	}

	static boolean isClobType(int sqlType) {
		if (sqlType == Types.CLOB) {
			return true;
		} else return false;
	}

	static boolean isBlobType(int sqlType) {
		return sqlType == Types.BLOB;
	}

	/**
	 * Emits one nested conditional over every listed value. For values 1 A and 2 B of class p.E it
	 * gives (ivalue=getInteger(rs, index))==null ? null : (id=ivalue.intValue())==1?p.E.A :
	 * id==2?p.E.B : (p.E)com.wk.db.EnumValue.valueOf(p.E.class, id). Unlisted codes fall through
	 * to a runtime valueOf, and the generated code needs locals ivalue and id. A null or empty
	 * value list throws DBException.
	 */
	public static <T extends EnumValue<T>> String rsGetEnumValueString(Class<T> cls) {
		String cls_name;
		int i;

		List<EnumValue> list = EnumValue.listValues(cls);
		if (list != null && list.size() > 0) {
			StringBuilder sb = new StringBuilder(list.size() * 32 + 64);

			sb.append("(ivalue=getInteger(rs, index))==null ? null : (id=ivalue.intValue())==");

			cls_name = cls.getName();

			for (i = 0; i < list.size(); i++) {
				EnumValue ev = list.get(i);
				sb.append(ev.getValue()).append("?").append(cls_name)
					.append(".").append(ev.getName()).append(" : ");
				if (i == list.size() - 1) {
					sb.append("(").append(cls_name).append(")com.wk.db.EnumValue.valueOf(")
						.append(cls_name).append(".class, id)");
				} else {
					sb.append("id==");
				}
			}

			return sb.toString();
		} else {
			throw new DBException("SYS_DB_ENUM_HAS_NO_VALUE")
				.addScene("enumType", cls);
		}
	}
}
