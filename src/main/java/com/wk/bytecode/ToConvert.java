/*
 * Converts a primitive value to a chosen numeric type. The constructor rejects objects and
 * booleans. load pushes the value, emits the opcode picked from ops by source type (int, long,
 * double, float order, 0 meaning none), then narrows with I2B, I2C or I2S for byte, char and short
 * targets.
 */
package com.wk.bytecode;

class ToConvert extends BaseValue {
	private final RightValue value;
	private final IClass type;
	private final int[] ops;

	public ToConvert(RightValue value, IClass type, String typeName, int[] ops) {
		IClass t = value.getType();
		if (t.isObject()) {
			throw new ByteCodeException("SYS_BYTECODE_CONVERT_OBJ_TO_" + typeName)
						.addScene("Type", t);
		}

		if (t.equals(BOOLEAN_TYPE)) {
			throw new ByteCodeException("SYS_BYTECODE_CONVERT_BOOLEAN_TO_" + typeName)
						.addScene("Type", t);
		}
		
		// Byte, short and char targets take only int or long sources, so for them only the first
		// two ops entries are reached.
		if ((type == SHORT_TYPE || type == BYTE_TYPE || type == CHAR_TYPE) && !(t.isInteger() || t.isLong())) {
			throw new ByteCodeException("SYS_BYTECODE_CONVERT_TO_" + typeName + "_MUST_INT_TYPE")
						.addScene("Type", t);
		}

		this.value = value;
		this.type = type;
		this.ops = ops;
	}

	public void load(Code bc) {
		value.load(bc);
		int op = 0;
		IClass t = value.getType();
		if (t.isInteger()) {
			op = ops[0];
		} else if (t.isLong()) {
			op = ops[1];
		} else if (t.isDouble()) {
			op = ops[2];
		} else if (t.isFloat()) {
			op = ops[3];
		} else {
			throw new ByteCodeException("SYS_BYTECODE_IMPOSSIBLE").addScene("Type", t);
		}

		// Example: long to short emits L2I, then I2S below; an int source emits only I2S.
		if (op != 0) {
			bc.opcode(op);
		}

		if (type == BYTE_TYPE) {
			bc.opcode(Opcode.I2B);
		} else if (type == CHAR_TYPE) {
			bc.opcode(Opcode.I2C);
		} else if (type == SHORT_TYPE) {
			bc.opcode(Opcode.I2S);
		}
	}

	public IClass getType() {
		return type;
	}
}
