/*
 * Subtracts p2 from p1, handing ArithOp one subtract opcode per type: int, long, double, float.
 */
package com.wk.bytecode;

/**
 * 减法，主要要注意减法没有交换率，所以p1-p2和p2-p1是不同的
 *
 */
class Sub extends ArithOp {

	public Sub(RightValue p1, RightValue p2) {
		super(p1, p2, new int[] { Opcode.ISUB, Opcode.LSUB, Opcode.DSUB, Opcode.FSUB });
		type = checkType("SUB");
	}
}
