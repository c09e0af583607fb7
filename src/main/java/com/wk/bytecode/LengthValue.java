/*
 * Builds an int expression for the length of an array or a String. The constructor rejects every
 * other operand type. load pushes the operand, then emits ARRAYLENGTH for arrays or a virtual call
 * to String.length() otherwise.
 */
package com.wk.bytecode;

/**
 * 长度表达式。它能接受数组和String两种类型的操作数。
 * 对于数组来说直接翻译为arraylength指令即可。
 * 对于String来说，它是一个对象类型，会直接调用String.length()方法进行实现的。
 */
class LengthValue extends BaseValue {

	private final RightValue v;

	public LengthValue(RightValue v) {
		IClass t = v.getType();
		if (!(t.isArray() || t.equals(STRING_TYPE)))
			throw new ByteCodeException("SYS_BYTECODE_LENGTH_MUST_ARRAY_OR_STRING").addScene("Type", t);
		this.v = v;
	}

	@Override
	public IClass getType() {
		return INT_TYPE;
	}

	@Override
	public void load(Code bc) {
		IClass t = v.getType();
		v.load(bc);
		if (t.isArray()) bc.opcode(Opcode.ARRAYLENGTH);
		else bc.invoke_virtual("java.lang.String", "length", "()I");
	}

}
