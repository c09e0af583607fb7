/*
 * Wraps a java.sql.Date as a field. Its string view comes from Date.toString.
 */
package com.wk.sdo;

import java.sql.Date;

public class DateField extends Field {

	public DateField(Date value) {
		super(FieldType.FIELD_DATE);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
	
	public Date getDate() {
		return value;
	}

	/**
	 * java.sql.Date.toString yields the yyyy-mm-dd form, for example 2000-01-31.
	 */
	public String getString() {
		return value.toString();
	}
	
	private final Date value;
	
}
