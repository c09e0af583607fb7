/*
 * Holds the condition of an if as a block-start marker: is_start is true, is_end false, and load
 * throws. The condition must not be null, though unlike IfThenStmt its type is not checked here.
 */
package com.wk.bytecode;

public class IfStmt extends BaseStmt implements Stmt
{
	private final BoolValue cond;

	public IfStmt(BoolValue cond)
	{
		if (cond == null)
			throw new ByteCodeException("SYS_BYTECODE_IF_COND_VALUE_CANNOT_BE_NULL");
		this.cond = cond;
	}

	@Override
	public void load(Code bc)
	{
		throw new ByteCodeException("SYS_BYTECODE_IF_STMT_CANNOT_BE_LOAD_DIRECTLY");
	}

	public BoolValue getCondition()
	{
		return cond;
	}

	@Override
	public boolean is_start()
	{
		return true;
	}

	@Override
	public boolean is_end()
	{
		return false;
	}
}
