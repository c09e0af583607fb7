/*
 * Common contract the factory hands out, giving a JTA TransactionManager and UserTransaction for
 * one server environment.
 */
package com.wk.db.transaction;

import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public interface TransactionManagerLookup {
	public TransactionManager getTransactionManager();

	public UserTransaction getUserTransaction();
}
