/*
 * Stores a boolean field as a Boolean and maps it to numbers, with true as 1 and false as 0, and
 * to the strings "true" and "false".
 */
package com.wk.sdo;

public class BoolField extends Field {

	public BoolField(boolean value) {
		super(FieldType.FIELD_BOOL);
		this.value = value;
	}

	public BoolField(Boolean value) {
		super(FieldType.FIELD_BOOL);
		this.value = value;
	}
	
	public Object getValue() {
		return value;
	}

	public boolean getBoolean() {
		return value.booleanValue();
	}
	
	public Boolean boolValue() {
		return value;
	}

	/**
	 * true gives 1 and false gives 0, the same mapping intValue, getDouble and doubleValue use.
	 */
	public int getInt() {
		return value.booleanValue() ? 1 : 0;
	}

	public Integer intValue() {
		return value.booleanValue() ? 1 : 0;
	}

	public double getDouble() {
		return value.booleanValue() ? 1d : 0d;
	}

	public Double doubleValue() {
		return value.booleanValue() ? new Double(1d) : new Double(0d);
	}

	public String getString() {
		return value.booleanValue() ? "true" : "false";
	}

	private final Boolean value;
	
}
