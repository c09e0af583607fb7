/*
 * Supplies a database password and lets callers force it to be reloaded.
 */
package com.wk.db;

public interface DBSecurity {
	public String getDBPassword();
	public void refreshPasssword();
}
