/*
 * Resolves the transaction manager and user transaction through JNDI, with subclasses supplying
 * only the names. Each call opens a new InitialContext, looks the name up, and casts the bound
 * object to the JTA type, so an object of the wrong type raises ClassCastException. A
 * NamingException is wrapped in a DBException carrying a message key.
 */
package com.wk.db.transaction;

import com.wk.db.DBException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public abstract class JNDITransactionManagerLookup implements
		TransactionManagerLookup {
	public TransactionManager getTransactionManager() {
		String name = getName();
		// The default getName returns null, so a subclass that does not override it fails here
		// before any JNDI access.
		if (name == null)
			throw new DBException("SYS_DB_NULL_TRANSACTION_MANAGER_NAME");
		try {
			return (TransactionManager) new InitialContext().lookup(getName());
		} catch (NamingException ne) {
			throw new DBException("SYS_DB_LOCATE_TRANSACTION_MANAGER_FAIL", ne);
		}
	}

	public UserTransaction getUserTransaction() {
		try {
			return (UserTransaction) new InitialContext()
					.lookup(getUserTransactionName());
		} catch (NamingException ne) {
			throw new DBException("SYS_DB_LOCATE_USER_TRANSACTION_FAIL", ne);
		}
	}

	protected abstract String getUserTransactionName();

	protected String getName() {
		return null;
	}
}
