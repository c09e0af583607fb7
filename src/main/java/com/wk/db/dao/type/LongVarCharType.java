/*
 * Handles LONGVARCHAR columns as String by default, also accepting Clob.
 */
package com.wk.db.dao.type;

import java.sql.Clob;

class LongVarCharType extends SqlType {
	public LongVarCharType() {
		super(new Class[]{String.class, Clob.class});
	}
}
