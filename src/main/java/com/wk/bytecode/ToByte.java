/*
 * Converts an int or long to byte: longs pass through L2I, then ToConvert adds I2B.
 */
package com.wk.bytecode;

class ToByte extends ToConvert {

	public ToByte(RightValue value) {
		super(value, BYTE_TYPE, "BYTE", new int[]{0, Opcode.L2I, Opcode.D2I, Opcode.F2I});
	}
}
