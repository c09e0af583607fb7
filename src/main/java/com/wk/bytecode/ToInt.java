package com.wk.bytecode;

class ToInt extends ToConvert {

	public ToInt(RightValue value) {
		// Nothing for int; l2i, d2i, f2i for long, double, float sources.
		super(value, INT_TYPE, "INT", new int[]{0, 0x88, 0x8e, 0x8b});
	}
}
