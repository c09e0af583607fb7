/*
 * Holds one signed short as a FIELD_SHORT field and reads it back widened to int, long, double,
 * BigDecimal or text.
 */
package com.wk.sdo;

import java.math.BigDecimal;

public class ShortField extends Field {

	public ShortField(short value) {
		super(FieldType.FIELD_SHORT);
		this.value = value;
	}

	/**
	 * A null Short is kept as is; getValue then returns null and every other getter throws
	 * NullPointerException.
	 */
	public ShortField(Short value) {
		super(FieldType.FIELD_SHORT);
		this.value = value;
	}

	/**
	 * Boxed as Short, so putField(name, getValue()) stores the same field type again.
	 */
	public Object getValue() {
		return value;
	}

	public short getShort() {
		return value.shortValue();
	}

	public int getInt() {
		return value.intValue();
	}

	public Integer intValue() {
		return value.intValue();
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
		// Built from the long, so the scale is 0: -300 gives BigDecimal -300.
		return BigDecimal.valueOf(value.longValue());
	}

	public String getString() {
		return value.toString();
	}

	private final Short value;

}
