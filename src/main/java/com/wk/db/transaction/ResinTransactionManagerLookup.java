/*
 * Supplies the JNDI names that the parent lookup resolves for the resin vendor key, both under
 * java:comp.
 */
package com.wk.db.transaction;

public class ResinTransactionManagerLookup extends JNDITransactionManagerLookup {

	protected String getName() {
		return "java:comp/TransactionManager";
	}

	protected String getUserTransactionName() {
		return "java:comp/UserTransaction";
	}

}
