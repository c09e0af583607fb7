/*
 * Declares four constants: EMPTY, NULL, ZERO and NEGATIVE.
 */
package com.wk.db.sqlparse;

public enum NullType {
	EMPTY, NULL, ZERO, NEGATIVE;
}
