/*
 * Holds a non-null switch value as a block-opening marker: is_start is true and is_end false.
 * Loading it directly always throws, so its value is only reachable through getSwitchValue.
 */
package com.wk.bytecode;

/**
 * SwitchStatement
 * 
 * 
 */
public class SwitchStmt extends BaseStmt implements Stmt {
	private final RightValue switch_value;

	public SwitchStmt(RightValue switch_value) {
		if (switch_value == null) {
			throw new ByteCodeException("SYS_BYTECODE_SWITCH_VALUE_CANNOT_BE_NULL");
		}
		this.switch_value = switch_value;
	}

	public void load(Code bc) {
		throw new ByteCodeException("SYS_BYTECODE_SWITCH_STMT_CANNOT_BE_LOAD_DIRECTLY");
	}

	public RightValue getSwitchValue() {
		return switch_value;
	}

	public boolean is_start() {
		return true;
	}

	public boolean is_end() {
		return false;
	}

}
