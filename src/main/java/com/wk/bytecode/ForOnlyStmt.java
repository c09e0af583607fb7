/*
 * Holds the init statement, condition and increment of a for header with no body, as a block-start
 * marker whose load throws. The constructor applies the same checks as ForStmt: a given condition
 * must be boolean, and neither init nor increment may return.
 */
package com.wk.bytecode;

public class ForOnlyStmt extends BaseStmt
{
	private final Stmt init_stmt;
	private final BoolValue cond;
	private final Stmt inc_stmt;

	public ForOnlyStmt(Stmt init_stmt, BoolValue cond, Stmt inc_stmt)
	{
		if (init_stmt != null && init_stmt.has_returned())
			throw new ByteCodeException("SYS_BYTECODE_CANNOT_RETURN_IN_FOR_INIT_STMT");
		// A null condition is allowed, as in for(;;); any of the three parts may be null.
		if (cond != null && !cond.getType().isBoolean())
			throw new ByteCodeException("SYS_BYTECODE_CONDITION_MUST_BE_BOOLEAN")
					.addScene("Type", cond.getType());
		if (inc_stmt != null && inc_stmt.has_returned())
			throw new ByteCodeException("SYS_BYTECODE_CANNOT_RETURN_IN_FOR_INC_STMT");

		this.init_stmt = init_stmt;
		this.cond = cond;
		this.inc_stmt = inc_stmt;
	}

	public Stmt getInitStmt()
	{
		return init_stmt;
	}

	public Stmt getIncStmt()
	{
		return inc_stmt;
	}

	public BoolValue getCondition()
	{
		return cond;
	}

	@Override
	public void load(Code bc)
	{
		throw new ByteCodeException("SYS_BYTECODE_FOR_ONLY_STMT_CANNOT_BE_LOAD_DIRECTLY");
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
