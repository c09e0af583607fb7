package com.wk.sdo;

import com.wk.util.JaDate;

public class JaDateField extends Field {

	public JaDateField(JaDate value) {
		super(FieldType.FIELD_JA_DATE);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public JaDate getJaDate() {
		return value;
	}

	/**
	 * The value's own toString; a null value throws here.
	 */
	public String getString() {
		return value.toString();
	}

	private final JaDate value;

}
