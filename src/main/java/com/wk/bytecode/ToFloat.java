/*
 * Converts int, long or double to float; a float source needs no opcode.
 */
package com.wk.bytecode;

class ToFloat extends ToConvert {

	public ToFloat(RightValue value) {
		super(value, FLOAT_TYPE, "FLOAT", new int[]{Opcode.I2F, Opcode.L2F, Opcode.D2F, 0});
	}
}
