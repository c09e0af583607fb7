package com.wk.sdo;

public class StringArrayField extends Field {

	public StringArrayField(String[] value) {
		super(FieldType.FIELD_STRING_ARRAY);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Returns the stored array itself; an unpacking mode fills it after the field is made.
	 */
	public String[] getStringArray() {
		return value;
	}

	private final String[] value;

}
