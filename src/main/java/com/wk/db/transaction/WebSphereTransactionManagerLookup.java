package com.wk.db.transaction;

import com.wk.db.DBException;
import com.wk.util.ClassUtil;

import javax.transaction.TransactionManager;

/**
 * WebSphere does not bind its TransactionManager in JNDI; it is taken from the static
 * getTransactionManager() of the factory class of the running release, found by reflection. The
 * UserTransaction comes from JNDI.
 */
public class WebSphereTransactionManagerLookup extends JNDITransactionManagerLookup {

	/**
	 * Tried in this order: 5.1 and later, 5.0, 4.x.
	 */
	private static final String[] FACTORY_CLASSES = {
			"com.ibm.ws.Transaction.TransactionManagerFactory",
			"com.ibm.ejs.jts.jta.TransactionManagerFactory",
			"com.ibm.ejs.jts.jta.JTSXA" };

	public TransactionManager getTransactionManager() {
		Class<?> factory = null;
		for (int i = 0; i < FACTORY_CLASSES.length && factory == null; i++) {
			try {
				factory = ClassUtil.forName(FACTORY_CLASSES[i]);
			} catch (ClassNotFoundException e) {
				// try the factory of an older release
			}
		}
		if (factory == null)
			throw new DBException("SYS_DB_LOCATE_TRANSACTION_MANAGER_FAIL")
					.addScene("Classes", String.join(",", FACTORY_CLASSES));
		try {
			return (TransactionManager) factory.getMethod("getTransactionManager").invoke(null);
		} catch (Exception e) {
			throw new DBException("SYS_DB_LOCATE_TRANSACTION_MANAGER_FAIL", e)
					.addScene("Class", factory.getName());
		}
	}

	protected String getUserTransactionName() {
		return "java:comp/UserTransaction";
	}
}
