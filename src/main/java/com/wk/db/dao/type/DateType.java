/*
 * Generates Java source snippets for DATE columns, converting through JaDate and related wrappers
 * instead of the base class's type-name rules. Read, bind and service-data names are each chosen
 * by identity against the three Ja* classes, with String also allowed for reads; any other bean
 * type yields null.
 */
package com.wk.db.dao.type;

import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import com.wk.util.StringUtil;

import java.sql.Date;

class DateType extends SqlType {
	public DateType() {
		super(new Class[]{Date.class, String.class});
	}

	public String getResultSetValueString(String rsName, int index) {
		return getResultSetValueString(rsName, index, JaDate.class);
	}

	public String getResultSetValueString(String rsName, int index, Class beantype) {
		String tmpl = null;
		if (beantype == JaDate.class) {
			tmpl = "com.wk.util.JaDate.valueOf(rs.getDate(index))";
		} else if (beantype == JaDateTime.class) {
			tmpl = "com.wk.util.JaDateTime.valueOf(rs.getTimestamp(index))";
		} else if (beantype == JaTime.class) {
			tmpl = "com.wk.util.JaTime.valueOf(rs.getTimestamp(index))";
		} else if (beantype == String.class) {
			// The generated expression assigns to a local named date, so the surrounding generated
			// code must declare one; a null column stays null, otherwise it becomes JaDate text.
			tmpl = "((date = rs.getDate(index))==null)?null:com.wk.util.JaDate.valueOf(date).toString()";
		} else {
			return null;
		}
		return StringUtil.replace(tmpl,
			new String[]{"rs", "index"},
			new String[]{rsName, String.valueOf(index)});
	}

	/**
	 * Ignores sqlType and never falls back to the base naming rules, so even java.sql.Date gets
	 * null here.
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
	 * SqlType's static lookup, not this class's.
	 */
	public String getServiceDataPutString() {
		return getServiceDataPutString(JaDate.class);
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

	public String getResultSetObjectValueString(String rsName, int index) {
		String tmpl = "com.wk.util.JaDate.valueOf(rs.getDate(index))";
		return StringUtil.replace(tmpl,
			new String[]{"rs", "index"},
			new String[]{rsName, String.valueOf(index)});
	}
}
