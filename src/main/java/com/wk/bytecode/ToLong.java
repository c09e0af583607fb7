package com.wk.bytecode;

class ToLong extends ToConvert {

	public ToLong(RightValue value) {
		// i2l, nothing, d2l, f2l for int, long, double, float sources.
		super(value, LONG_TYPE, "LONG", new int[]{0x85, 0, 0x8f, 0x8c});
	}
}
