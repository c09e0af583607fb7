package com.wk.bytecode;

class ToByte extends ToConvert {

	public ToByte(RightValue value) {
		// long needs l2i before i2b; double and float sources are rejected in ToConvert.
		super(value, BYTE_TYPE, "BYTE", new int[]{0, 0x88, 0x8e, 0x8b});
	}
}
