/*
 * Generates read expressions for CHAR columns, trimming strings and treating a lone T as true for
 * boolean beans.
 */
package com.wk.db.dao.type;

import com.wk.util.StringUtil;

class FixedCharType extends SqlType {

	public FixedCharType() {
		super(new Class[]{String.class});
	}

	public String getResultSetValueString(String rsName, int index) {
		return getResultSetValueString(rsName, index, String.class);
	}

	public String getResultSetValueString(String rsName, int index, Class beantype) {
		String tmpl;
		if (beantype == String.class) {
			// SQL CHAR values are blank-padded to the column width, so they are trimmed; null
			// stays null, and str must be a local in the generated code.
			tmpl = "((str=rs.getString(index))==null)?null:str.trim()";
		} else if (beantype == boolean.class) {
			tmpl = "((str=rs.getString(index))==null)?false:" +
				"(str.length()==1&&str.charAt(0)=='T')?true:false";
		} else if (beantype == Boolean.class) {
			tmpl = "((str=rs.getString(index))==null)?null:" +
				"(str.length()==1&&str.charAt(0)=='T')?Boolean.TRUE:Boolean.FALSE";
		} else {
			// Other bean types go to the base compatibility lookup.
			return super.getResultSetValueString(rsName, index, beantype);
		}

		return StringUtil.replace(tmpl,
			new String[]{"rs", "index"},
			new String[]{rsName, String.valueOf(index)});
	}
}
