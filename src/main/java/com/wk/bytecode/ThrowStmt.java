/*
 * Emits a throw of a Throwable-typed value, running any registered return hooks (such as a
 * finally's JsrHook) before the throw.
 */
package com.wk.bytecode;

import java.util.List;

/**
 * 异常抛出语句
 *
 */
public class ThrowStmt extends BaseStmt implements Stmt {
	private final RightValue throwable;

	public ThrowStmt(RightValue throwable) {
		IClass type = throwable.getType();
		if (type.isPrimitive() || type.isArray() || RClass.EXCEPT_TYPE.isAssignableFrom(type) == false) {
			throw new ByteCodeException("SYS_BYTECODE_THROW_OBJECT_MUST_SUBCLASS_OF_THROWABLE")
							.addScene("Type", type);
		}
		this.throwable = throwable;
	}

	public void load(Code bc) {
		throwable.load(bc);
		List<ReturnHook> hooks = bc.get_return_hooks();
		boolean has_returned = false;
		// If any hook has returned, that hook never comes back, so the thrown value is popped and
		// no ATHROW is emitted.
		if (hooks.size() > 0) {
			for (ReturnHook hook : hooks) {
				if (hook.has_returned()) {
					has_returned = true;
					break;
				}
			}

			if (has_returned) {
				bc.pop();
			}

			for (ReturnHook hook : hooks) {
				// Hooks run in list order, each emitting its jump to its own finally code.
				hook.doHook(bc);
			}
		}

		if (has_returned == false) {
			bc.opcode(Opcode.ATHROW);
		}
	}

	public boolean has_returned() {
		// Control never falls through a throw, so this is always true.
		return true;
	}
}
