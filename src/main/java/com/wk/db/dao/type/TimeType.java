/*
 * Generates Java source snippets for TIME columns. Every read goes through rs.getTime, whichever
 * Ja* wrapper the bean holds, and String values are rendered through JaTime. Setter and
 * service-data names come only from the three Ja* classes; any other bean type, java.sql.Time
 * included, gets null.
 */
package com.wk.db.dao.type;

import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import com.wk.util.StringUtil;

import java.sql.Time;

class TimeType extends SqlType {
	public TimeType() {
		super(new Class[]{Time.class, String.class});
	}

	public String getResultSetValueString(String rsName, int index) {
		return getResultSetValueString(rsName, index, JaTime.class);
	}

	public String getResultSetValueString(String rsName, int index, Class beantype) {
		String tmpl = null;
		if (beantype == JaTime.class) {
			tmpl = "com.wk.util.JaTime.valueOf(rs.getTime(index))";
		} else if (beantype == JaDateTime.class) {
			tmpl = "com.wk.util.JaDateTime.valueOf(rs.getTime(index))";
		} else if (beantype == JaDate.class) {
			tmpl = "com.wk.util.JaDate.valueOf(rs.getTime(index))";
		} else if (beantype == String.class) {
			// Assigns to a generated local named time, which the surrounding code must declare; a
			// null column stays null.
			tmpl = "((time = rs.getTime(index))==null)?null:com.wk.util.JaTime.valueOf(time).toString()";
		} else {
			return null;
		}

		return StringUtil.replace(tmpl,
			new String[]{"rs", "index"},
			new String[]{rsName, String.valueOf(index)});
	}

	/**
	 * Ignores sqlType and does not fall back to the base naming rules.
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
	 * Overridden so the call binds to this class's static lookup; static methods are hidden, not
	 * overridden, so the base one would run instead.
	 */
	public String getServiceDataPutString() {
		return getServiceDataPutString(JaTime.class);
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
	 * Fixed to JaTime rather than the first compatible type, matching the default that
	 * getResultSetValueString uses.
	 */
	public String getResultSetObjectValueString(String rsName, int index) {
		String tmpl = "com.wk.util.JaTime.valueOf(rs.getTime(index))";
		return StringUtil.replace(tmpl,
			new String[]{"rs", "index"},
			new String[]{rsName, String.valueOf(index)});
	}
}
