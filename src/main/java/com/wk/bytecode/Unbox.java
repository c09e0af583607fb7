/*
 * Unwraps a boxed value. A primitive passes through unchanged. Otherwise the type comes from
 * toUnboxType, and when that is primitive, load calls the wrapper's method named after the
 * primitive type plus Value, returning that primitive.
 */
package com.wk.bytecode;

/**
 * 拆箱操作
 *
 */
class Unbox extends BaseValue {
	private final RightValue v;
	private final IClass type;
	private final boolean isbox;
	
	public Unbox(RightValue v) {
		this.v = v;
		IClass t = v.getType();
		if (t.isPrimitive()) {
			type = t;
			isbox = false;
		} else {
			type = toUnboxType(t);
			isbox = type.isPrimitive();
		}
	}

	public void load(Code bc) {
		v.load(bc);
		if (isbox) {
			bc.invoke_virtual(v.getType().getName(), type.getName() + "Value", "()" + type.getDescriptor());
		}
	}

	public IClass getType() {
		return type;
	}
}
