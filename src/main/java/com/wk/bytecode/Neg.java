package com.wk.bytecode;

/**
 * 取负的操作，可以针对数值类型进行操作。
 */
class Neg extends BaseValue {

	private final RightValue v;

	public Neg(RightValue v) {
		IClass t = v.getType();
		// Boolean, char and void are rejected, leaving int, byte, short, long, float and double.
		if (!(t.isPrimitive() && !t.isVoid() && !t.isBoolean() && !t.isChar()))
			throw new ByteCodeException("SYS_BYTECODE_NEG_OP_ON_NON_NUMBER_TYPE").addScene("Type", t);
		this.v = v;
	}

	@Override
	public void load(Code bc) {
		v.load(bc);
		IClass t = v.getType();
		if (t.isInt()) bc.opcode(116);	// ineg
		else if (t.isByte()) {
			// Byte and short are negated as int and then narrowed back. For example, byte -128
			// negates to int 128, and i2b wraps it to -128.
			bc.opcode(116);	// ineg
			bc.opcode(145);	// i2b
		} else if (t.isShort()) {
			bc.opcode(116);	// ineg
			bc.opcode(147);	// i2s
		}
		else if (t.isLong()) bc.opcode(117);	// lneg
		else if (t.isFloat()) bc.opcode(118);	// fneg
		else if (t.isDouble()) bc.opcode(119);	// dneg
		else throw new ByteCodeException("SYS_BYTECODE_IMPOSSIBLE").addScene("Type", t);
	}

	@Override
	public IClass getType() {
		return v.getType();
	}
}
