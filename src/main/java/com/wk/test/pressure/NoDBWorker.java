/*
 * Runs the configured IPressureTest bean directly, without a database transaction. start loads the
 * class named by preclspath plus tranclass and gets it from the shared injector, and each execute
 * calls the bean once.
 */
package com.wk.test.pressure;

import com.wk.beans.Injector;
import com.wk.beans.Stage;
import com.wk.lang.AppException;

/**
 * <pre>
 * Title: 		非数据库测试线程 循环执行
 * Description: 
 * </pre>
 */

public class NoDBWorker extends Worker {
	static Injector injector = Injector.create(Stage.DEVELOPMENT);
	IPressureTest tranObj = null;
	String tranclass = "";

	public void setTranclass(String tranclass) {
		this.tranclass = tranclass;
	}

	@Override
	protected boolean execute() {
		RuntimeException ex = null;
		try {
			tranObj.execute();
			return true;
		} catch (AppException ape) {
			// An AppException is logged and still counts as a success.
			ape.printStackTrace();
		} catch (RuntimeException rex) {
			rex.printStackTrace();
			ex = rex;
			// Any other runtime failure counts as a failed transaction, and the worker goes on
			// with its next iteration.
			return false;
		}
		return true;
	}

	@Override
	protected boolean start() {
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
			// A RuntimeException from start is logged but not rethrown. The worker just skips
			// its iterations.
			rex.printStackTrace();
			ex = rex;
			return false;
		}
		return true;
	}

	@Override
	protected void end() {
		try {
			// Exceptions from the bean's end are logged so the worker thread still ends normally.
			tranObj.end();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
