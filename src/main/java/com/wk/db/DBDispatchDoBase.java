/*
 * Base for record-dispatch tasks that wraps the whole run in one database transaction. start must
 * be called first: it opens the transaction under a fresh SessionHandle and fetches the resource
 * manager. doOneRecord then hands each record to execute, and active sends a heartbeat.
 * Afterwards, either end commits or fail rolls back, and both close every session of that handle.
 */
package com.wk.db;

import com.wk.resource.ResourceManager;
import com.wk.resource.impl.ResourceManagerImpl;
import com.wk.threadpool.DispatchDoHandler;

/**
 * DBDispatchDo业务处理基类
 *
 */
public abstract class DBDispatchDoBase<T> implements DispatchDoHandler<T> {
	
	private SessionHandle handle;
	
	private ResourceManager rm;
	
	/**
	 * 业务方法
	 * @param t
	 */
	abstract public void execute(T t);
	
	@Override
	public final void start() {
		DBTransaction tran = DBTransaction.get();
		this.handle = new SessionHandle();
		tran.start(this.handle);
		this.rm = ResourceManagerImpl.getInstance();
	}
	@Override
	public final void end() {
		DBTransaction tran = DBTransaction.get();
		tran.commit(this.handle);
		tran.closeAllSession(this.handle);
		// Clearing the handle means a later end or fail needs a new start before it has a handle
		// to act on.
		this.handle = null;
	}

	@Override
	public final void fail() {
		DBTransaction tran = DBTransaction.get();
		tran.rollback(this.handle);
		tran.closeAllSession(this.handle);
		this.handle = null;
	}
	
	@Override
	public final void active() {
		this.rm.heartBeat();
	}
	@Override
	public final void doOneRecord(T t) {
		this.execute(t);
	}
}
