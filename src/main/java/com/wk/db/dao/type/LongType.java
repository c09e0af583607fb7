/*
 * Handles BIGINT columns, defaulting to primitive long; Long, EnumValue and String also fit.
 */
package com.wk.db.dao.type;

import com.wk.db.EnumValue;

class LongType extends SqlType {
	public LongType() {
		super(new Class[]{
			long.class, Long.class,
			EnumValue.class, String.class});
	}
}
