/*
 * Converts int, long or float to double; a double source needs no opcode.
 */
package com.wk.bytecode;

class ToDouble extends ToConvert {

	public ToDouble(RightValue value) {
		super(value, DOUBLE_TYPE, "DOUBLE", new int[]{Opcode.I2D, Opcode.L2D, 0, Opcode.F2D});
	}
}
