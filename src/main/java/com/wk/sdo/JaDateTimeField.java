package com.wk.sdo;

import com.wk.util.JaDateTime;

public class JaDateTimeField extends Field {

	public JaDateTimeField(JaDateTime value) {
		super(FieldType.FIELD_JA_DATE_TIME);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public JaDateTime getJaDateTime() {
		return value;
	}

	/**
	 * The value's own toString; a null value throws here.
	 */
	public String getString() {
		return value.toString();
	}

	private final JaDateTime value;

}
