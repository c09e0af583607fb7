/*
 * Wraps a boolean array as a field and returns the same array reference.
 */
package com.wk.sdo;

public class BoolArrayField extends Field {

	public BoolArrayField(boolean[] value) {
		super(FieldType.FIELD_BOOL_ARRAY);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
	
	public boolean[] getBoolArray() {
		return value;
	}
	
	private final boolean[] value;
	
}
