/*
 * Holds an array of BigDecimal values and can also return them as a double array.
 */
package com.wk.sdo;

import java.math.BigDecimal;

public class BigDecimalArrayField extends Field {

	public BigDecimalArrayField(BigDecimal[] value) {
		super(FieldType.FIELD_BIGDECIMAL_ARRAY);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
	
	public BigDecimal[] getBigDecimalArray() {
		return value;
	}

	/**
	 * Returns null for both a null and an empty array. Each element goes through doubleValue, so
	 * digits beyond double precision are lost.
	 */
	public double[] getDoubleArray() {
		if(value == null || value.length == 0) {
			return null;
		}
		double[] doubles = new double[value.length];
		for(int i=0; i<value.length; i++) {
			doubles[i] = value[i].doubleValue();
		}
		return doubles;
	}

	private final BigDecimal[] value;
	
}
