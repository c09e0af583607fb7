package com.wk.sdo;

import java.math.BigDecimal;

/**
 * Stores a double field as a Double and derives int, long, BigDecimal and cached string views from
 * it.
 */
public class DoubleField extends Field {

	public DoubleField(double value) {
		super(FieldType.FIELD_DOUBLE);
		this.value = value;
	}
	
	public DoubleField(Double value) {
		super(FieldType.FIELD_DOUBLE);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Truncates toward zero, so 3.7 gives 3 and -3.7 gives -3.
	 */
	public int getInt() {
		return value.intValue();
	}
	
	public long getLong() {
		return value.longValue();
	}

	public Integer intValue() {
		return value.intValue();
	}

	public double getDouble() {
		return value.doubleValue();
	}

	public Double doubleValue() {
		return value;
	}
	
	/**
	 * Goes through BigDecimal.valueOf, so 0.1 becomes 0.1 rather than its exact binary value.
	 */
	public BigDecimal getBigDecimal() {
		return BigDecimal.valueOf(getDouble());
	}

	/**
	 * Computed on the first call and reused afterwards, which is valid because value is final.
	 */
	public String getString() {
		if (strValue == null) {
			strValue = value.toString();
		}
		return strValue;
	}
	
	private final Double value;
	
	private String strValue;
	
}
