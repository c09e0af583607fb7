/*
 * Short-circuit logical AND of two boolean values, emitted as conditional jumps rather than as a
 * pushed result.
 */
package com.wk.bytecode;

class And extends BaseBoolValue {
	private final BoolValue v1, v2;

	public And(BoolValue v1, BoolValue v2) {
		this.v1 = v1;
		this.v2 = v2;
	}

	@Override
	public java.util.List<Label> load_false_jump(Code bc) {
		java.util.List<Label> jumps1 = v1.load_false_jump(bc);
		java.util.List<Label> jumps2 = v2.load_false_jump(bc);
		jumps1.addAll(jumps2);
		return jumps1;
	}

	@Override
	public java.util.List<Label> load_true_jump(Code bc) {
		java.util.List<Label> jumps1 = v1.load_true_jump(bc);
		// When v1 is false this GOTO skips v2, and v1's true jumps land at v2's code, so only both
		// true reach jumps2.
		Label goto_end = bc.jump(Opcode.GOTO);
		bc.jump_here(jumps1);

		java.util.List<Label> jumps2 = v2.load_true_jump(bc);
		goto_end.jump_here();
		return jumps2;
	}
}
