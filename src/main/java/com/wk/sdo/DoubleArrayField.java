/*
 * Holds a double array and can also return it as an array of BigDecimal.
 */
package com.wk.sdo;

import java.math.BigDecimal;

public class DoubleArrayField extends Field {

	public DoubleArrayField(double[] value) {
		super(FieldType.FIELD_DOUBLE_ARRAY);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
	
	public double[] getDoubleArray() {
		return value;
	}

	/**
	 * Returns null for both a null and an empty array. BigDecimal.valueOf uses the double's
	 * shortest string form, so 0.1 becomes 0.1.
	 */
	public BigDecimal[] getBigDecimalArray() {
		if(value == null || value.length == 0) {
			return null;
		}
		BigDecimal[] bds = new BigDecimal[value.length];
		for(int i=0; i<value.length; i++) {
			bds[i] = BigDecimal.valueOf(value[i]);
		}
		return bds;
	}

	private final double[] value;
	
}
