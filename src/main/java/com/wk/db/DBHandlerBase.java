/*
 * Runnable database task whose run method wraps execute in its own transaction. A RuntimeException
 * from beforeExecute or execute is caught and passed to afterExecute, which logs it and rolls
 * back. Otherwise it commits. Sessions are closed either way, and the exception is not rethrown.
 */
package com.wk.db;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;

/**
 * 数据库被执行任务 实现Runnable接口
 * 可被线程池调度执行
 * 
 */
public abstract class DBHandlerBase implements DBHandler,Runnable {
	private static final Log logger = LogFactory.getLog();
	
	private SessionHandle handle;
	
	@Override
	public void beforeExecute() {
		DBTransaction tran = DBTransaction.get();
		this.handle = new SessionHandle();
		tran.start(this.handle);
	}

	@Override
	public void afterExecute(RuntimeException ex) {
		DBTransaction tran = DBTransaction.get();
		if (ex != null) {
			logger.error("Execute task [{}] failed!",this, ex);
			tran.rollback(this.handle);
		} else {
			tran.commit(this.handle);
		}
		tran.closeAllSession(this.handle);
		this.handle = null;
	}

	@Override
	abstract public void execute();

	@Override
	public void run() {
		RuntimeException re = null;
		try {
			this.beforeExecute();
			this.execute();
		} catch (RuntimeException cre) {
			re = cre;
		} finally {
			// Runs even when beforeExecute fails, so the sessions opened so far are still closed.
			this.afterExecute(re);
		}
	}

}
