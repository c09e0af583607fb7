package com.wk.db.transaction;

import com.wk.db.DBException;
import com.wk.util.ClassUtil;

import javax.transaction.TransactionManager;

/**
 * JOTM does not bind its TransactionManager in JNDI; it is taken from the static
 * org.objectweb.jotm.Current.getTransactionManager(), found by reflection so JOTM is needed only
 * at run time. The UserTransaction comes from JNDI.
 */
public class JOTMTransactionManagerLookup extends JNDITransactionManagerLookup {

	public TransactionManager getTransactionManager() {
		try {
			return (TransactionManager) ClassUtil.forName("org.objectweb.jotm.Current")
					.getMethod("getTransactionManager").invoke(null);
		} catch (Exception e) {
			throw new DBException("SYS_DB_LOCATE_TRANSACTION_MANAGER_FAIL", e);
		}
	}

	protected String getUserTransactionName() {
		return "java:comp/UserTransaction";
	}
}
