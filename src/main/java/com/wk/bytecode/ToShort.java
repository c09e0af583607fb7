package com.wk.bytecode;

class ToShort extends ToConvert {

	public ToShort(RightValue value) {
		// long needs l2i before i2s; double and float sources are rejected in ToConvert.
		super(value, SHORT_TYPE, "SHORT", new int[]{0, 0x88, 0x8e, 0x8b});
	}
}
