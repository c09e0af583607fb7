/*
 * Compiles if and if-else statements from a boolean condition and one or two branches. The
 * constructor rejects a missing or non-boolean condition and a missing true branch, and records
 * whether both branches end the method. load emits the condition's false jumps, the true branch,
 * an optional goto past the else branch, then patches the false jumps to the else branch or,
 * without one, to the end.
 */
package com.wk.bytecode;

import java.util.List;

public class IfThenStmt extends BaseStmt implements Stmt
{
	private final BoolValue cond;
	private final Stmt true_stmt;
	private final Stmt false_stmt;
	private final boolean has_returned;

	@Override
	public boolean has_returned()
	{
		return has_returned;
	}

	public IfThenStmt(BoolValue cond, Stmt true_stmt)
	{
		this(cond, true_stmt, null);
	}

	public IfThenStmt(BoolValue cond, Stmt true_stmt, Stmt false_stmt)
	{
		if (cond == null)
			throw new ByteCodeException("SYS_BYTECODE_IF_CONDITION_CANNOT_BE_NULL");
		if (!cond.getType().isBoolean())
			throw new ByteCodeException("SYS_BYTECODE_CONDITION_MUST_BE_BOOLEAN")
					.addScene("Type", cond.getType());
		if (true_stmt == null)
			throw new ByteCodeException("SYS_BYTECODE_IF_TRUE_STMT_CANNOT_BE_NULL");

		// True only when there is an else branch and both branches return; an if without else can
		// always fall through.
		has_returned = !true_stmt.has_returned() ? false
				: (false_stmt == null ? false : false_stmt.has_returned());
		this.cond = cond;
		this.true_stmt = true_stmt;
		this.false_stmt = false_stmt;
	}

	@Override
	public void load(Code bc)
	{
		//cond
		List<Label> jumps = cond.load_false_jump(bc);

		//true_stmt
		true_stmt.load(bc);

		Label l2 = null;
		if (false_stmt != null)
		{
			// A goto past the else is needed only when the true branch can fall through; after a
			// return or a jump it could never be reached.
			if (!true_stmt.has_returned() && !true_stmt.has_jumped())
				l2 = bc.jump(Code.OP_GOTO);
		}

		// False jumps land here: at the else branch if present, otherwise just after the true
		// branch.
		bc.jump_here(jumps);

		if (false_stmt != null)
		{
			//false_stmt
			false_stmt.load(bc);

			if (l2 != null)
				l2.jump_here(); //if1
		}
	}
}
