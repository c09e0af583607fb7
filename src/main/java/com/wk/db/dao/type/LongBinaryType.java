/*
 * Handles LONGVARBINARY columns; byte arrays are the default bean type, and Blob is also accepted.
 */
package com.wk.db.dao.type;

import java.sql.Blob;

class LongBinaryType extends SqlType {
	public LongBinaryType() {
		super(new Class[]{byte[].class, Blob.class});
	}
}
