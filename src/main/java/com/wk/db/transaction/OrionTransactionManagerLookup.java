/*
 * Supplies the JNDI names that the parent lookup resolves for the orion vendor key, both under
 * java:comp.
 */
package com.wk.db.transaction;

public class OrionTransactionManagerLookup extends JNDITransactionManagerLookup {

	protected String getName() {
		return "java:comp/UserTransaction";
	}

	protected String getUserTransactionName() {
		return "java:comp/UserTransaction";
	}

}
