package com.wk.sdo;

public class LongArrayField extends Field {

	public LongArrayField(long[] value) {
		super(FieldType.FIELD_LONG_ARRAY);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Returns the stored array itself; an unpacking mode fills it after the field is made.
	 */
	public long[] getLongArray() {
		return value;
	}

	private final long[] value;

}
