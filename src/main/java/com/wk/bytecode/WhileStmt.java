/*
 * Holds a non-null loop condition as a block-opening marker: is_start is true and is_end false.
 * Loading it directly always throws, so the condition is only reachable through getCondition.
 */
package com.wk.bytecode;

/**
 * WhileStatement
 * <li>cond_value为true时执行，直到cond_value为false
 * 
 */
public class WhileStmt extends BaseStmt implements Stmt {
	private final BoolValue cond;

	public WhileStmt(BoolValue cond) {
		if (cond == null) {
			throw new ByteCodeException("SYS_BYTECODE_WHILE_COND_VALUE_CANNOT_BE_NULL");
		}

		this.cond = cond;
	}

	public void load(Code bc) {
		throw new ByteCodeException("SYS_BYTECODE_WHILE_STMT_CANNOT_BE_LOAD_DIRECTLY");
	}

	public BoolValue getCondition() {
		return cond;
	}

	public boolean is_start() {
		return true;
	}

	public boolean is_end() {
		return false;
	}
}
