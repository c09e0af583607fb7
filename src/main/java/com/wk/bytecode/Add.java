/*
 * Emits bytecode for a + operation. When the left operand is a String it builds the result with a
 * StringBuffer. Otherwise it does numeric addition through ArithOp, with opcodes given in the
 * order int, long, double, float.
 */
package com.wk.bytecode;

@SuppressWarnings("unused")
class Add extends ArithOp {
	private static final String STRING_BUFFER_CLASS = "java.lang.StringBuffer";

	public Add(RightValue v1, RightValue v2) {
		super(v1, v2, new int[] { Opcode.IADD, Opcode.LADD, Opcode.DADD, Opcode.FADD });

		// Only the left operand's type selects string concatenation; a String on the right alone
		// goes through checkType.
		if (STRING_TYPE.equals(v1.getType())) {
			type = STRING_TYPE;
		} else {
			type = checkType("ADD");
		}
	}

	private void load_string(Code bc) {
		bc.add_new(StringBuffer.class);
		// The duplicate is needed because the constructor call consumes one reference, leaving the
		// buffer for append.
		bc.dup();
		v1.load(bc);
		bc.invoke_special(STRING_BUFFER_CLASS, "<init>", "(Ljava/lang/String;)V");
		v2.load(bc);
		IClass t2 = v2.getType();
		// Converts v2 to a String so the single append(String) call fits; an operand already typed
		// String is appended as is.
		if (t2.isObject()) {
			if (!t2.equals(STRING_TYPE)) {
				bc.invoke_static("java.lang.String", "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
			}
		} else if (t2.isBoolean()) {
			bc.invoke_static("java.lang.String", "valueOf", "(Z)Ljava/lang/String;");
		} else if (t2.isChar()) {
			bc.invoke_static("java.lang.String", "valueOf", "(C)Ljava/lang/String;");
		} else if (t2.isInteger()) {
			bc.invoke_static("java.lang.String", "valueOf", "(I)Ljava/lang/String;");
		} else if (t2.isLong()) {
			bc.invoke_static("java.lang.String", "valueOf", "(J)Ljava/lang/String;");
		} else if (t2.isFloat()) {
			bc.invoke_static("java.lang.String", "valueOf", "(F)Ljava/lang/String;");
		} else if (t2.isDouble()) {
			bc.invoke_static("java.lang.String", "valueOf", "(D)Ljava/lang/String;");
		} else {
			throw new ByteCodeException("SYS_BYTECODE_IMPOSSIBLE").addScene("Type", t2);
		}

		bc.invoke_virtual(STRING_BUFFER_CLASS, "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;");
		bc.invoke_virtual(STRING_BUFFER_CLASS, "toString", "()Ljava/lang/String;");
	}

	@Override
	public void load(Code bc) {
		// The identity check works because the constructor assigns the STRING_TYPE reference
		// itself.
		if (type == STRING_TYPE) {
			load_string(bc);
		} else {
			super.load(bc);
		}
	}
}
