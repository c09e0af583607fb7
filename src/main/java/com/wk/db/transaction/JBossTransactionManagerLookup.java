/*
 * Gives the parent JNDI lookup the names this vendor binds its transaction manager and user
 * transaction under.
 */
package com.wk.db.transaction;

public final class JBossTransactionManagerLookup extends JNDITransactionManagerLookup {

	protected String getName() {
		return "java:/TransactionManager";
	}

	protected String getUserTransactionName() {
		return "UserTransaction";
	}
}
