/*
 * Supplies the JNDI names that the parent lookup resolves for the jrun4 and jrun vendor keys.
 */
package com.wk.db.transaction;

public class JRun4TransactionManagerLookup extends JNDITransactionManagerLookup {

	protected String getName() {
		return "java:/TransactionManager";
	}

	protected String getUserTransactionName() {
		return "java:comp/UserTransaction";
	}
}
