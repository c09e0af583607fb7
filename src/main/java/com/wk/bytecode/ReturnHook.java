/*
 * Code that ReturnStmt runs, in list order, before it emits the return.
 */
package com.wk.bytecode;

interface ReturnHook
{

	void doHook(Code bc);
	
	boolean has_returned();
}
