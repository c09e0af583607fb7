/*
 * Callback that builds the statement for one loop item from the list value and the item value.
 */
package com.wk.bytecode;

public interface ForItemHandler
{
	public Stmt handle(RightValue list, RightValue it);
}
