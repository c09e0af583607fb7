/*
 * Generates read expressions for VARCHAR columns, parsing the text into a String, boolean or Ja*
 * date value as the bean type asks; any other type gives null.
 */
package com.wk.db.dao.type;

import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import com.wk.util.StringUtil;

class VarCharType extends SqlType {
	public VarCharType() {
		super(new Class[]{String.class});
	}

	public String getResultSetValueString(String rsName, int index) {
		return getResultSetValueString(rsName, index, String.class);
	}

	public String getResultSetValueString(String rsName, int index, Class beantype) {
		String tmpl;
		if (beantype == String.class) {
			tmpl = "rs.getString(index)";
		} else if (beantype == boolean.class) {
			// Only the one-character string T reads as true; a null column gives false for
			// primitive boolean but null for Boolean. The generated code needs a local named str.
			tmpl = "((str=rs.getString(index))==null)?false:" +
				"(str.length()==1&&str.charAt(0)=='T')?true:false";
		} else if (beantype == Boolean.class) {
			tmpl = "((str=rs.getString(index))==null)?null:" +
				"(str.length()==1&&str.charAt(0)=='T')?Boolean.TRUE:Boolean.FALSE";
		} else if (beantype == JaDateTime.class) {
			// Uses simple class names, unlike the date templates in other types, so the generated
			// source must be able to resolve JaDateTime, JaDate and JaTime without qualification.
			tmpl = "((str=rs.getString(index))==null)?null:" +
				"(JaDateTime.valueOf(str))";
		} else if (beantype == JaDate.class) {
			tmpl = "((str=rs.getString(index))==null)?null:" +
				"(JaDate.valueOf(str))";
		} else if (beantype == JaTime.class) {
			tmpl = "((str=rs.getString(index))==null)?null:" +
				"(JaTime.valueOf(str))";
		} else {
			return null;
		}

		return StringUtil.replace(tmpl,
			new String[]{"rs", "index"},
			new String[]{rsName, String.valueOf(index)});
	}
}
