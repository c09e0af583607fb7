/*
 * Holds one int as a FIELD_INT field and reads it back as int, long, double, BigDecimal or text.
 */
package com.wk.sdo;

import java.math.BigDecimal;

public class IntField extends Field {

	public IntField(int value) {
		super(FieldType.FIELD_INT);
		this.value = value;
	}

	public IntField(Integer value) {
		super(FieldType.FIELD_INT);
		this.value = value;
	}

	/**
	 * Boxed as Integer, so putField(name, getValue()) stores the same field type again.
	 */
	public Object getValue() {
		return value;
	}

	public int getInt() {
		return value.intValue();
	}

	public Integer intValue() {
		// Returns the stored Integer without unboxing, so a null value gives null here while
		// getInt throws.
		return value;
	}

	public long getLong() {
		return value.longValue();
	}

	public double getDouble() {
		return value.doubleValue();
	}

	public Double doubleValue() {
		return value.doubleValue();
	}

	public BigDecimal getBigDecimal() {
		// Built from the long, so the scale is 0: 42 gives BigDecimal 42.
		return BigDecimal.valueOf(value.longValue());
	}

	public String getString() {
		return value.toString();
	}

	private final Integer value;

}
