/*
 * Handles BLOB columns; Blob is the default bean type, and byte arrays are also accepted.
 */
package com.wk.db.dao.type;

import java.sql.Blob;

class BlobType extends SqlType {
	public BlobType() {
		super(new Class[]{Blob.class, byte[].class});
	}
}
