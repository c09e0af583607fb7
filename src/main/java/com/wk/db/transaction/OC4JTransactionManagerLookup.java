/*
 * Supplies the JNDI names that the parent lookup resolves for the oc4j and oracle vendor keys.
 */
package com.wk.db.transaction;

public class OC4JTransactionManagerLookup extends JNDITransactionManagerLookup {

	protected String getName() {
		return "java:comp/pm/TransactionManager";
	}

	protected String getUserTransactionName() {
		return "java:comp/UserTransaction";
	}
}
