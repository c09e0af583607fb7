/*
 * Converts an int or long to char: longs pass through L2I, then ToConvert adds I2C.
 */
package com.wk.bytecode;

class ToChar extends ToConvert {

	public ToChar(RightValue value) {
		super(value, CHAR_TYPE, "CHAR", new int[]{0, Opcode.L2I, Opcode.D2I, Opcode.F2I});
	}
}
