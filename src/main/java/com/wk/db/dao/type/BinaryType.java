/*
 * Maps BINARY and VARBINARY columns to byte arrays, its only compatible bean type.
 */
package com.wk.db.dao.type;

class BinaryType extends SqlType {
	public BinaryType() {
		super(new Class[]{byte[].class});
	}
}
