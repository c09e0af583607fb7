/*
 * Builds a statement group by passing its statements to NonStartStmt with the names THEN and IF.
 */
package com.wk.bytecode;

/**
 * if ( bool_value ) then {}
 */
public class ThenStmt extends NonStartStmt {

	public ThenStmt(Stmt ...stmts) {
		super("THEN", "IF", stmts);
	}
}
