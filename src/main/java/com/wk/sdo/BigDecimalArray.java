/*
 * Wraps a BigDecimal array under the FIELD_BIGDECIMAL_ARRAY type, the same type code
 * BigDecimalArrayField uses, without its double conversion.
 */
package com.wk.sdo;

import java.math.BigDecimal;

public class BigDecimalArray extends Field {

	public BigDecimalArray(BigDecimal[] value) {
		super(FieldType.FIELD_BIGDECIMAL_ARRAY);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
	
	public BigDecimal[] getBigDecimalArray() {
		return value;
	}

	private final BigDecimal[] value;
	
}
