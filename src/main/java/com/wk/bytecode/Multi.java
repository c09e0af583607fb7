/*
 * Multiplication: hands ArithOp the int, long, double and float multiply opcodes, in that order.
 */
package com.wk.bytecode;

/**
 * 用于*的操作，可以针对数值类型进行操作。
 */
class Multi extends ArithOp {

	public Multi(RightValue v1, RightValue v2) {
		super(v1, v2, new int[] {Opcode.IMUL, Opcode.LMUL, Opcode.DMUL, Opcode.FMUL});
		this.type = checkType("MULTI");
	}
}
