/*
 * Supplies the JNDI names that the parent lookup resolves for the sunone and sun vendor keys.
 */
package com.wk.db.transaction;

public class SunONETransactionManagerLookup extends
		JNDITransactionManagerLookup {

	protected String getName() {
		return "java:appserver/TransactionManager";
	}

	protected String getUserTransactionName() {
		return "java:comp/UserTransaction";
	}
}
