/*
 * Wraps a JDBC Blob as a field and returns it unchanged.
 */
package com.wk.sdo;

import java.sql.Blob;

public class BlobField extends Field {

	public BlobField(Blob value) {
		super(FieldType.FIELD_BLOB);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
	
	public Blob getBlob() {
		return value;
	}

	private final Blob value;
	
}
