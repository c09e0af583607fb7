/*
 * Converts an int or long to short: longs pass through L2I, then ToConvert adds I2S.
 */
package com.wk.bytecode;

class ToShort extends ToConvert {

	public ToShort(RightValue value) {
		super(value, SHORT_TYPE, "SHORT", new int[]{0, Opcode.L2I, Opcode.D2I, Opcode.F2I});
	}
}
