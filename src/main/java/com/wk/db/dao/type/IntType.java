package com.wk.db.dao.type;

import com.wk.db.EnumValue;

/**
 * int is the default bean type for reads of INTEGER, TINYINT and SMALLINT; the other integral
 * types, EnumValue implementations and String are also accepted.
 */
class IntType extends SqlType {
	public IntType() {
		super(new Class[]{
			int.class, Integer.class,
			short.class, Short.class,
			byte.class, Byte.class,
			long.class, Long.class,
			EnumValue.class, String.class});
	}
}
