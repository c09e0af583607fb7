/*
 * Handles CLOB columns, reading them as Clob by default and also accepting String.
 */
package com.wk.db.dao.type;

import java.sql.Clob;

class ClobType extends SqlType {
	public ClobType() {
		super(new Class[]{Clob.class, String.class});
	}
}
