/*
 * Arithmetic negation of a numeric primitive value; the result keeps the operand's type.
 */
package com.wk.bytecode;

/**
 * 取负的操作，可以针对数值类型进行操作。
 */
class Neg extends BaseValue {

	private final RightValue v;

	public Neg(RightValue v) {
		IClass t = v.getType();
		// Accepts byte, short, int, long, float and double; boolean, char, void and object types
		// are rejected.
		if (!(t.isPrimitive() && !t.isVoid() && !t.isBoolean() && !t.isChar()))
			throw new ByteCodeException("SYS_BYTECODE_NEG_OP_ON_NON_NUMBER_TYPE").addScene("Type", t);
		this.v = v;
	}

	@Override
	public void load(Code bc) {
		v.load(bc);
		IClass t = v.getType();
		if (t.isInt()) bc.opcode(Opcode.INEG);
		else if (t.isByte()) {
			bc.opcode(Opcode.INEG);
			bc.opcode(Opcode.I2B);
		} else if (t.isShort()) {
			bc.opcode(Opcode.INEG);
			bc.opcode(Opcode.I2S);
		}
		else if (t.isLong()) bc.opcode(Opcode.LNEG);
		else if (t.isFloat()) bc.opcode(Opcode.FNEG);
		else if (t.isDouble()) bc.opcode(Opcode.DNEG);
		else throw new ByteCodeException("SYS_BYTECODE_IMPOSSIBLE").addScene("Type", t);
	}

	@Override
	public IClass getType() {
		return v.getType();
	}
}
