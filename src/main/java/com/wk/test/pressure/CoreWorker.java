/*
 * Runs the configured IPressureTest bean inside a database transaction. start loads the class
 * named by preclspath plus tranclass, gets it from the shared injector and calls its start, and
 * each execute runs the bean's execute once. Both open a fresh SessionHandle, commit unless a
 * RuntimeException escaped, and always close the handle's sessions.
 */
package com.wk.test.pressure;

import com.wk.beans.Injector;
import com.wk.beans.Stage;
import com.wk.db.DBTransaction;
import com.wk.db.Session;
import com.wk.db.SessionHandle;
import com.wk.lang.AppException;

/**
 * <pre>
 * Title: 		数据库测试线程 循环执行
 * Description: 
 * </pre>
 */

public class CoreWorker extends Worker {
	static Injector injector = Injector.create(Stage.DEVELOPMENT);
	IPressureTest tranObj = null;
	Session session = null;
	String tranclass = "";

	public void setTranclass(String tranclass) {
		this.tranclass = tranclass;
	}

	@Override
	protected boolean execute() {
		SessionHandle handle = new SessionHandle();
		DBTransaction tran = DBTransaction.get();
		tran.start(handle);
		RuntimeException ex = null;
		try {
			tranObj.execute();
		} catch (AppException ape) {
			ape.printStackTrace();
		} catch (RuntimeException rex) {
			rex.printStackTrace();
			ex = rex;
			return false;
		} finally {
			try {
				if (ex != null) {
					tran.rollback(handle);
					// Throwing from finally replaces the false return, so the wrapped exception
					// reaches the caller; in the measured loop, Worker.run logs it and stops.
					throw new RuntimeException(ex);
				} else {
					tran.commit(handle);
				}
			} finally {
				tran.closeAllSession(handle, true);
				handle = null;
			}
		}
		return true;
	}

	@Override
	protected boolean start() {
		SessionHandle handle = new SessionHandle();
		DBTransaction tran = DBTransaction.get();
		tran.start(handle);
		RuntimeException ex = null;
		try {
			Class cls = Class.forName(preclspath + tranclass);
			System.out.println("Trying get bean for " + work_no);
			tranObj = (IPressureTest) injector.getBean(cls);
			System.out.println("Get bean for " + work_no + " ok");
			tranObj.start();
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			return false;
		} catch (RuntimeException rex) {
			ex = rex;
			return false;
		} finally {
			try {
				if (ex != null) {
					tran.rollback(handle);
					// Likewise the original exception leaves start after the rollback, instead of
					// the false return.
					throw ex;
				} else {
					tran.commit(handle);
				}
			} finally {
				tran.closeAllSession(handle, true);
				handle = null;
			}
		}
		return true;
	}

	@Override
	protected void end() {
		try {
			tranObj.end();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
