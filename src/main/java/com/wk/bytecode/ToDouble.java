package com.wk.bytecode;

class ToDouble extends ToConvert {

	public ToDouble(RightValue value) {
		// i2d, l2d, nothing, f2d for int, long, double, float sources.
		super(value, DOUBLE_TYPE, "DOUBLE", new int[]{0x87, 0x8a, 0, 0x8d});
	}
}
