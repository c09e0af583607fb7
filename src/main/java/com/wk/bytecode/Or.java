/*
 * Short-circuit OR of two boolean values, returning the jump labels taken when the whole result is
 * false or true.
 */
package com.wk.bytecode;

import java.util.List;

class Or extends BaseBoolValue
{
	private final BoolValue v1, v2;

	public Or(BoolValue v1, BoolValue v2)
	{
		this.v1 = v1;
		this.v2 = v2;
	}

	@Override
	public List<Label> load_false_jump(Code bc)
	{
		List<Label> jumps1 = v1.load_false_jump(bc);
		// If v1 falls through as true, this goto skips v2; a false v1 jumps past it into v2, so
		// only a false v2 ends up in the returned false list.
		Label goto_end = bc.jump(Opcode.GOTO);
		bc.jump_here(jumps1);
		List<Label> jumps2 = v2.load_false_jump(bc);
		goto_end.jump_here();
		return jumps2;
	}

	@Override
	public List<Label> load_true_jump(Code bc)
	{
		List<Label> jumps1 = v1.load_true_jump(bc);
		List<Label> jumps2 = v2.load_true_jump(bc);
		// Either operand being true is enough, so both lists of true jumps are merged.
		jumps1.addAll(jumps2);
		return jumps1;
	}
}
