/*
 * Holds a non-null object to synchronize on as a block-opening marker. Loading it directly always
 * throws, so the object is only reachable through getSyncObject.
 */
package com.wk.bytecode;

/**
 * 同步语句块
 *
 */
public class SyncStmt extends BaseStmt implements Stmt {
	private final RightValue sync_object;

	public SyncStmt(RightValue sync_object) {
		if (sync_object == null) {
			throw new ByteCodeException("SYS_BYTECODE_SYNC_OBJECT_CANNOT_BE_NULL");
		}
		this.sync_object = sync_object;
	}

	public void load(Code bc) {
		throw new ByteCodeException("SYS_BYTECODE_SYNC_STMT_CANNOT_BE_LOAD_DIRECTLY");
	}

	public RightValue getSyncObject() {
		return sync_object;
	}

	public boolean is_start() {
		return true;
	}

	public boolean is_end() {
		return false;
	}
}
