/*
 * Wraps a JDBC Clob as a field and returns it unchanged.
 */
package com.wk.sdo;

import java.sql.Clob;

public class ClobField extends Field {

	public ClobField(Clob value) {
		super(FieldType.FIELD_CLOB);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
	
	public Clob getClob() {
		return value;
	}

	private final Clob value;
	
}
