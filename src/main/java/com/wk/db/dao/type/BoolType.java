/*
 * Handles BIT and BOOLEAN columns; primitive boolean is listed first, so it is the default bean
 * type.
 */
package com.wk.db.dao.type;

class BoolType extends SqlType {
	public BoolType() {
		super(new Class[]{
			boolean.class, Boolean.class,
			int.class, Integer.class,
			short.class, Short.class,
			byte.class, Byte.class ,
			String.class});
	}
}
