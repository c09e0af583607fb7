/*
 * Turns any non-void value into a string. Primitives go through String.valueOf with a descriptor
 * built from the type. Other references call Object.toString.
 */
package com.wk.bytecode;

/**
 * 转换为字符串表达形式
 *
 */
class ToString extends BaseValue {
	private final RightValue v;

	public ToString(RightValue v) {
		if (v.getType().isVoid()) {
			throw new ByteCodeException("SYS_BYTECODE_CANNOT_CONVERT_VOID_TO_STRING");
		}

		this.v = v;
	}

	public void load(Code bc) {
		IClass t = v.getType();
		v.load(bc);
		if (t.isPrimitive()) {
			// byte and short are ints on the stack; String.valueOf has no overload for them.
			String d = t.getDescriptor();
			if ("B".equals(d) || "S".equals(d)) {
				d = "I";
			}
			// For example, an int builds the descriptor (I)Ljava/lang/String;.
			bc.invoke_static("java/lang/String", "valueOf", "(" + d + ")Ljava/lang/String;");
		} else {
			if (v instanceof NullValue) {
				bc.push("null");
			} else {
				// Virtual dispatch, so the value's own toString override runs.
				bc.invoke_virtual("java/lang/Object", "toString", "()Ljava/lang/String;");
			}
		}
	}

	public IClass getType() {
		return STRING_TYPE;
	}
}
