package com.wk.db.transaction;

import com.wk.db.DBException;
import com.wk.util.ClassUtil;

import javax.transaction.TransactionManager;

/**
 * JOnAS does not bind its TransactionManager in JNDI; it is taken from the static
 * org.objectweb.jonas_tm.Current.getTransactionManager(), found by reflection so JOnAS is needed
 * only at run time. The UserTransaction comes from JNDI.
 */
public class JOnASTransactionManagerLookup extends JNDITransactionManagerLookup {

	public TransactionManager getTransactionManager() {
		try {
			return (TransactionManager) ClassUtil.forName("org.objectweb.jonas_tm.Current")
					.getMethod("getTransactionManager").invoke(null);
		} catch (Exception e) {
			throw new DBException("SYS_DB_LOCATE_TRANSACTION_MANAGER_FAIL", e);
		}
	}

	protected String getUserTransactionName() {
		return "java:comp/UserTransaction";
	}
}
