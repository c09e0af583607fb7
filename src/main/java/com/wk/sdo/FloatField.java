package com.wk.sdo;

import java.math.BigDecimal;

public class FloatField extends Field {

	public FloatField(float value) {
		super(FieldType.FIELD_FLOAT);
		this.value = value;
	}

	public FloatField(Float value) {
		super(FieldType.FIELD_FLOAT);
		this.value = value;
	}

	/**
	 * Boxed as Float, so putField(name, getValue()) stores the same field type again.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Truncates toward zero, as DoubleField does.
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

	public float getFloat() {
		return value.floatValue();
	}

	/**
	 * The float widened to double, so 0.1f gives 0.10000000149011612.
	 */
	public double getDouble() {
		return value.doubleValue();
	}

	public Double doubleValue() {
		return value.doubleValue();
	}

	/**
	 * Built from the widened double, as FloatArrayField does.
	 */
	public BigDecimal getBigDecimal() {
		return BigDecimal.valueOf(value.doubleValue());
	}

	public String getString() {
		return value.toString();
	}

	private final Float value;

}
