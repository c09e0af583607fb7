/*
 * Lookup for the vframe key that offers no TransactionManager, returning null, and serves the
 * JDBC-backed VFrameUserTransaction.
 */
package com.wk.db.transaction;

import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public class VFrameTransactionManagerLookup implements TransactionManagerLookup {
	public TransactionManager getTransactionManager() {
		return null;
	}

	public UserTransaction getUserTransaction() {
		// A new instance is made on each call, and its thread-local state is not shared with
		// earlier instances.
		return new VFrameUserTransaction();
	}
}
