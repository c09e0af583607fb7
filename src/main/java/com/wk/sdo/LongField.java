package com.wk.sdo;

import java.math.BigDecimal;

public class LongField extends Field {

	public LongField(long value) {
		super(FieldType.FIELD_LONG);
		this.value = value;
	}

	public LongField(Long value) {
		super(FieldType.FIELD_LONG);
		this.value = value;
	}

	/**
	 * Boxed as Long, so putField(name, getValue()) stores the same field type again.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Keeps only the low 32 bits, as a Java narrowing cast does; the vrouter mode packs long
	 * fields as int through this.
	 */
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
		return BigDecimal.valueOf(value.longValue());
	}

	public String getString() {
		return value.toString();
	}

	private final Long value;

}
