/*
 * Compiles a three-part for loop around a body statement. The constructor rejects a non-boolean
 * condition and an init or increment that returns, and precomputes whether the loop ends the
 * method. load emits init, a start label, the condition's false jumps, the body, the increment and
 * a goto back, then patches break jumps to the end and continue jumps to the increment. The break,
 * continue and return-hook lists live in Code and are swapped for fresh ones during the loop, then
 * restored, so nested loops keep their own targets.
 */
package com.wk.bytecode;

import java.util.ArrayList;
import java.util.List;

public class ForStmt extends BaseStmt implements Stmt
{
	private final Stmt init_stmt;
	private final BoolValue cond;
	private final Stmt inc_stmt;
	private final Stmt main_stmt;
	private final boolean has_returned;

	@Override
	public boolean has_returned()
	{
		return has_returned;
	}

	public ForStmt(Stmt init_stmt, BoolValue cond, Stmt inc_stmt,
			Stmt main_stmt)
	{
		if (cond != null && !cond.getType().isBoolean())
			throw new ByteCodeException("SYS_BYTECODE_CONDITION_MUST_BE_BOOLEAN")
					.addScene("Type", cond.getType());
		if (init_stmt != null && init_stmt.has_returned())
			throw new ByteCodeException("SYS_BYTECODE_CANNOT_RETURN_IN_FOR_INIT_STMT");
		if (inc_stmt != null && inc_stmt.has_returned())
			throw new ByteCodeException("SYS_BYTECODE_CANNOT_RETURN_IN_FOR_INC_STMT");

		// Only a loop with no condition counts as returning: with a condition the body may never
		// run and control falls out past the loop. Example: for(;;){return x;} gives true,
		// for(;c;){return x;} gives false.
		if (cond == null && main_stmt != null && main_stmt.has_returned())
			has_returned = true;
		else
			has_returned = false;
		this.init_stmt = init_stmt;
		this.cond = cond;
		this.inc_stmt = inc_stmt;
		this.main_stmt = main_stmt;
	}

	/**
	 * The previous lists are saved before fresh ones are installed and put back at the end;
	 * skipping the restore would let an enclosing loop patch this loop's jumps.
	 */
	@Override
	public void load(Code bc)
	{
		// for (init_stmt; cond; inc_stmt){ main_stmt }
		List<Label> prev_break_list = bc.set_break_list(new ArrayList<Label>());
		List<Label> prev_continue_list = bc.set_continue_list(new ArrayList<Label>());
		List<ReturnHook> prev_for_hooks = bc.set_for_hooks(new ArrayList<ReturnHook>());

		//1.init_stmt
		if (init_stmt != null)
			init_stmt.load(bc);

		//[start]
		Label start = bc.new_label();

		//2.cond
		List<Label> cond_jumps = null;
		if (cond != null)
			cond_jumps = cond.load_false_jump(bc);

		// Recomputed from the body alone: even with a condition, a body that returns leaves
		// nothing reachable after it, so the increment and goto back are left out.
		boolean has_returned = main_stmt != null && main_stmt.has_returned();

		//3.main_stmt
		if (main_stmt != null)
		{
			// The in_while flag is raised only while the body is emitted, and the old value
			// restored so an enclosing setting survives.
			boolean prev_in_while = bc.set_in_while(true);
			main_stmt.load(bc);
			bc.set_in_while(prev_in_while);
		}

		//[pc3]
		int pc3 = bc.currentPc();
		if (!has_returned) //main_stmt中可能会通过return,throw等结束函数
		{
			//4.inc_stmt
			if (inc_stmt != null)
				inc_stmt.load(bc);

			//[jump to start]
			if (main_stmt == null || !main_stmt.has_jumped())
				bc.jump_to(Code.OP_GOTO, start);
		}

		//[pc4]
		int pc4 = bc.currentPc();

		//cond has jumped to here
		if (cond != null)
			bc.jump_here(cond_jumps);

		//已在main_stmt中处理了break/continue/return语句,这里仅需要回填所有的break_list/continue_list
		bc.fix_break(pc4);
		// continue lands at pc3, before the increment, so the increment still runs before the
		// condition is retested; break lands at pc4, after the back jump.
		bc.fix_continue(pc3);

		bc.set_break_list(prev_break_list);
		bc.set_continue_list(prev_continue_list);
		bc.set_for_hooks(prev_for_hooks);
	}

}
