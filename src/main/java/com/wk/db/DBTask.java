/*
 * Runs each task inside a transaction: beforeExecute creates a SessionHandle and starts the
 * current DBTransaction with it, and afterExecute rolls back on an exception or commits otherwise,
 * then closes all sessions of that handle.
 */
package com.wk.db;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.threadpool.Task;

/**
 * Database Task. <br>
 * Task which execute database operation.<br>
 * Automaticly begin/commit/rollback transaction.<br>
 * 数据库任务。<br>
 * 框架会为该任务自动开启事务，并进行提交或者回滚。
 */
public class DBTask extends Task{
	private static final Log logger = LogFactory.getLog();

	private SessionHandle handle;
	
	@Override
	protected void beforeExecute() {
		handle = new SessionHandle();
		
		logger.info(new StringBuilder().append("Execute task [{}] start...!").append(handle).toString(), this);
		DBTransaction tran = DBTransaction.get();
		tran.start(handle);
	}

	@Override
	protected void afterExecute(RuntimeException ex) {
		// A null handle means no transaction was started, so there is nothing to end.
		if(handle==null)
			return;
		
		DBTransaction tran = DBTransaction.get();
		try{
			if(ex!=null){
				logger.error("Execute task [{}] failed!", this, ex);
				tran.rollback(handle);
			}else{
				logger.info("Execute task [{}] success!", this);
				tran.commit(handle);
			}
		}finally{
			// This runs even if commit or rollback throws. Clearing the handle makes a second call
			// return early.
			tran.closeAllSession(handle, true);
			
			handle = null;
		}
	}

}
