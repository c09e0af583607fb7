/*
 * Holds one signed byte as a FIELD_BYTE field and reads it back widened to int, long, double,
 * BigDecimal or text.
 */
package com.wk.sdo;

import java.math.BigDecimal;

public class ByteField extends Field {

	public ByteField(byte value) {
		super(FieldType.FIELD_BYTE);
		this.value = value;
	}

	/**
	 * A null Byte is kept as is; getValue then returns null and the other getters throw.
	 */
	public ByteField(Byte value) {
		super(FieldType.FIELD_BYTE);
		this.value = value;
	}

	/**
	 * Boxed as Byte, so putField(name, getValue()) stores the same field type again.
	 */
	public Object getValue() {
		return value;
	}

	public byte getByte() {
		return value.byteValue();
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
		// Built from the long, so the scale is 0: -5 gives BigDecimal -5.
		return BigDecimal.valueOf(value.longValue());
	}

	public String getString() {
		return value.toString();
	}

	private final Byte value;

}
