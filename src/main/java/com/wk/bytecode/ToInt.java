/*
 * Converts int, long, double or float to int; an int source needs no opcode.
 */
package com.wk.bytecode;

class ToInt extends ToConvert {

	public ToInt(RightValue value) {
		super(value, INT_TYPE, "INT", new int[]{0, Opcode.L2I, Opcode.D2I, Opcode.F2I});
	}
}
