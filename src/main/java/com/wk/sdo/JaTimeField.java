package com.wk.sdo;

import com.wk.util.JaTime;

public class JaTimeField extends Field {

	public JaTimeField(JaTime value) {
		super(FieldType.FIELD_JA_TIME);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public JaTime getJaTime() {
		return value;
	}

	/**
	 * The value's own toString; a null value throws here.
	 */
	public String getString() {
		return value.toString();
	}

	private final JaTime value;

}
