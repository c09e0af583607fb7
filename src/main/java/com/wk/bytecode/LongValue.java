/*
 * Constant expression for a long: load pushes the value through Code.push, and the reported type
 * is always the long type.
 */
package com.wk.bytecode;

/**
 * 这是整型long值的表达。
 */
public class LongValue extends ConstValue {
	private final long value;
	private final IClass type;

	public LongValue(long value) {
		this.value = value;
		this.type = RClass.LONG_TYPE;
	}

	@Override
	public void load(Code bc) {
		bc.push(value);
	}

	@Override
	public IClass getType() {
		return type;
	}
}
