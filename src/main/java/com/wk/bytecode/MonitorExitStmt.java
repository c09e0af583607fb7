/*
 * Releases the monitor of an object-typed value: load pushes it and emits monitorexit, which pops
 * it. The JVM throws IllegalMonitorStateException if the current thread does not hold that
 * monitor.
 */
package com.wk.bytecode;

/**
 * 创建一个同步块，它的原子操作管理指令是monitorenter/monitorexit。
 * 只有对象类型的值才能作为同步锁使用。
 */
public class MonitorExitStmt extends BaseStmt implements Stmt {

	private final RightValue obj;

	public MonitorExitStmt(RightValue obj) {
		if (!obj.getType().isObject())
			throw new ByteCodeException("SYS_BYTECODE_MONITOR_MUST_BE_OBJECT").addScene("Type", obj.getType());
		this.obj = obj;
	}

	@Override
	public void load(Code bc) {
		obj.load(bc);
		bc.opcode(Opcode.MONITOREXIT);
	}
}
