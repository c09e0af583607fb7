package com.wk.bytecode;

/**
 * &lt; 操作符实现类，它只用于处理boolean和所有数值类型。
 * 它只能用于类型相同的情况，其它请自己转换类型。
 */
class LessThan extends CmpOp {

	public LessThan(RightValue v1, RightValue v2) {
		// IFLT is passed with its negation IFGE.
		super(v1, v2, Opcode.IFLT, Opcode.IFGE);
		this.type = checkType();
	}
}
