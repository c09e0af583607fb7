/*
 * Shared base for binary arithmetic. Each operand is loaded and widened to the common type, then
 * one opcode from ops is emitted, chosen by that type.
 */
package com.wk.bytecode;

class ArithOp extends BaseValue {
	protected final RightValue v1, v2;
	/**
	 * Subclasses assign this in their constructor; load and getType read it.
	 */
	protected IClass type;
	protected final int[] ops;

	protected IClass checkType(String opname) {
		IClass type = getCompatibleType(v1.getType(), v2.getType());
		if (type == null) {
			throw new ByteCodeException("SYS_BYTECODE_" + opname + "_INCOMPATITABLE_TYPE")
					.addScene("Type1", v1.getType()).addScene("Type2", v2.getType());
		}
		return type;
	}

	public ArithOp(RightValue v1, RightValue v2, int ops[]) {
		this.v1 = v1;
		this.v2 = v2;
		this.ops = ops;
	}

	@Override
	public IClass getType() {
		return type;
	}

	@Override
	public void load(Code bc) {
		int op;
		v1.load(bc);
		op = getConvertOpcode(v1.getType(), type);
		if (op != 0) {
			bc.opcode(op);
		}
		v2.load(bc);
		op = getConvertOpcode(v2.getType(), type);
		if (op != 0) {
			bc.opcode(op);
		}

		// ops is indexed int, long, double, float, so subclasses must pass their opcodes in that
		// order.
		if (type.isInteger()) {
			bc.opcode(ops[0]);
		} else if (type.isLong()) {
			bc.opcode(ops[1]);
		} else if (type.isDouble()) {
			bc.opcode(ops[2]);
		} else if (type.isFloat()) {
			bc.opcode(ops[3]);
		} else {
			throw new ByteCodeException("SYS_BYTECODE_IMPOSSIBLE").addScene("Type", type);
		}
	}
}
