package com.wk.bytecode;

/**
 * 当一个Catche指令块中,需要重新抛出一个异常的处理的话，需要使用此类型的局部变量来作为异常对象
 *
 */
class ThrowObjectLocal extends FixedLocal {
	private Local real;

	public ThrowObjectLocal(IClass type) {
		super(-1, type, "throw_object");
	}

	private void checkRealObject(Code bc) {
		// Resolved once and cached, so later calls keep using the first object even if the code's
		// throw object has changed.
		if (real == null) {
			real = bc.get_throw_object();
			if (type.isAssignableFrom(real.getType()) == false) {
				throw new ByteCodeException("SYS_BYTECODE_THROW_OBJECT_TYPE_MISMATCH")
							.addScene("RealType", real.getType())
							.addScene("LocalType", type);
			}
		}
	}

	public void load(Code bc) {
		checkRealObject(bc);
		real.load(bc);
	}

	public void store(Code bc) {
		checkRealObject(bc);
		real.store(bc);
	}

	public int getSlot(Code bc) {
		checkRealObject(bc);
		return real.getSlot(bc);
	}
}
