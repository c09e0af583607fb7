package com.wk.db.dao.type;

import java.math.BigDecimal;

/**
 * double is the default bean type for reads of DECIMAL, NUMERIC, DOUBLE, FLOAT and REAL; BigDecimal,
 * the other numeric types and String are also accepted.
 */
class DecimalType extends SqlType {
	public DecimalType() {
		super(new Class[]{
			double.class, Double.class,
			float.class, Float.class,
			BigDecimal.class,
			int.class, Integer.class,
			long.class, Long.class,
			short.class, Short.class,
			String.class});
	}
}
