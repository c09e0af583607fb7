/*
 * Stores a decimal field value as a BigDecimal and derives int, double and cached string views
 * from it.
 */
package com.wk.sdo;

import java.math.BigDecimal;

public class BigDecimalField extends Field {

	/**
	 * BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather than its
	 * longer binary expansion.
	 */
	public BigDecimalField(double value) {
		super(FieldType.FIELD_BIGDECIMAL);
		this.value = BigDecimal.valueOf(value);
	}

	public BigDecimalField(Double value) {
		super(FieldType.FIELD_BIGDECIMAL);
		this.value = BigDecimal.valueOf(value.doubleValue());
	}
	
	public BigDecimalField(BigDecimal value) {
		super(FieldType.FIELD_BIGDECIMAL);
		this.value = value;
	}
	
	public Object getValue() {
		return value;
	}
	
	/**
	 * intValue drops the fraction, so 2.9 gives 2.
	 */
	public int getInt() {
		return value.intValue();
	}

	public Integer intValue() {
		return value.intValue();
	}

	public double getDouble() {
		return value.doubleValue();
	}

	public Double doubleValue() {
		return value.doubleValue();
	}
	
	public BigDecimal getBigDecimal() {
		return value;
	}
	
	/**
	 * Computed on the first call and then reused; the cache stays valid because value is final.
	 */
	public String getString() {
		if (strValue == null) {
			strValue = value.toString();
		}
		return strValue;
	}

	private final BigDecimal value;
	
	private String strValue;
	
}
