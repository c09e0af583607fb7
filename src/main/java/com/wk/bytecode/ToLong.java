/*
 * Converts int, double or float to long; a long source needs no opcode.
 */
package com.wk.bytecode;

class ToLong extends ToConvert {

	public ToLong(RightValue value) {
		super(value, LONG_TYPE, "LONG", new int[]{Opcode.I2L, 0, Opcode.D2L, Opcode.F2L});
	}
}
