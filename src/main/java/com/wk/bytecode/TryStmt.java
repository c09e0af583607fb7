/*
 * Marks the start of a try statement and holds its body. Several statements are wrapped in a
 * BlockStmt, and a single one is kept as is. Loading it directly always throws, so the body is
 * only reachable through getStmt.
 */
package com.wk.bytecode;

/**
 * 异常语句的起点,主体(try)语句块的定义
 * 
 */
public class TryStmt extends BaseStmt implements Stmt {
	private final Stmt stmt;

	public TryStmt(Stmt ...stmts) {
		if (stmts == null || stmts.length == 0) {
			throw new ByteCodeException("SYS_BYTECODE_TRY_STMT_CANNOT_BE_NULL");
		}
		
		this.stmt = stmts.length > 1 ? new BlockStmt(stmts) : stmts[0];
	}

	public void load(Code bc) {
		throw new ByteCodeException("SYS_BYTECODE_TRY_STMT_CANNOT_BE_LOAD_DIRECTLY");
	}

	public Stmt getStmt() {
		return stmt;
	}

	public boolean is_start() {
		return true;
	}

	public boolean is_end() {
		return false;
	}
}
