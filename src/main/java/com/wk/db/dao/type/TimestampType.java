/*
 * Generates Java source snippets for TIMESTAMP columns. Reads call rs.getTimestamp and wrap the
 * value in the requested Ja* class, with JaDateTime as the default; String results are JaDateTime
 * text. Setter and service-data names depend only on the three Ja* classes and are null for
 * anything else, java.sql.Timestamp included.
 */
package com.wk.db.dao.type;

import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import com.wk.util.StringUtil;

import java.sql.Timestamp;

class TimestampType extends SqlType {
	public TimestampType() {
		super(new Class[]{Timestamp.class, String.class});
	}

	public String getResultSetValueString(String rsName, int index) {
		return getResultSetValueString(rsName, index, JaDateTime.class);
	}

	public String getResultSetValueString(String rsName, int index, Class beantype) {
		String tmpl = "";
		if (beantype == JaDateTime.class) {
			tmpl = "com.wk.util.JaDateTime.valueOf(rs.getTimestamp(index))";
		} else if (beantype == JaDate.class) {
			tmpl = "com.wk.util.JaDate.valueOf(rs.getTimestamp(index))";
		} else if (beantype == JaTime.class) {
			tmpl = "com.wk.util.JaTime.valueOf(rs.getTimestamp(index))";
		} else if (beantype == String.class) {
			// Needs a local named timestamp in the generated scope; a null column passes through
			// as null.
			tmpl = "((timestamp = rs.getTimestamp(index))==null)?null:com.wk.util.JaDateTime.valueOf(timestamp).toString()";
		} else {
			return null;
		}

		return StringUtil.replace(tmpl,
			new String[]{"rs", "index"},
			new String[]{rsName, String.valueOf(index)});
	}

	/**
	 * Ignores sqlType; there is no fallback to the base setter naming.
	 */
	public String getStmtSetString(Class beantype, int sqlType) {
		if (beantype == JaTime.class) {
			return "setTime";
		} else if (beantype == JaDateTime.class) {
			return "setTimestamp";
		} else if (beantype == JaDate.class) {
			return "setDate";
		}
		return null;
	}

	/**
	 * Overridden because static methods bind at compile time: the inherited version would call
	 * SqlType's lookup, not this class's.
	 */
	public String getServiceDataPutString() {
		return getServiceDataPutString(JaDateTime.class);
	}

	public static String getServiceDataPutString(Class beantype) {
		if (beantype == JaTime.class) {
			return "putJaTime";
		} else if (beantype == JaDateTime.class) {
			return "putJaDateTime";
		} else if (beantype == JaDate.class) {
			return "putJaDate";
		}
		return null;
	}

	/**
	 * Always wraps in JaDateTime, matching the default of getResultSetValueString.
	 */
	public String getResultSetObjectValueString(String rsName, int index) {
		String tmpl = "com.wk.util.JaDateTime.valueOf(rs.getTimestamp(index))";
		return StringUtil.replace(tmpl,
			new String[]{"rs", "index"},
			new String[]{rsName, String.valueOf(index)});
	}
}
