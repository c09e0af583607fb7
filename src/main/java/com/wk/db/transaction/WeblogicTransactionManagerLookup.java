package com.wk.db.transaction;

/**
 * Supplies the JNDI names the parent lookup resolves for the weblogic key. getUserTransactionName
 * is widened to public here.
 */
public final class WeblogicTransactionManagerLookup extends JNDITransactionManagerLookup {

	@Override
	protected String getName() {
		return "javax.transaction.TransactionManager";
	}

	@Override
	public String getUserTransactionName() {
		return "javax.transaction.UserTransaction";
	}

}
