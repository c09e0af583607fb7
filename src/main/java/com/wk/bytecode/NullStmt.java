/*
 * A statement whose load emits nothing, usable wherever a statement is required.
 */
package com.wk.bytecode;

public final class NullStmt extends BaseStmt
{
	@Override
	public void load(Code bc)
	{
	}
}
