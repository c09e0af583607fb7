/*
 * DBException for transaction failures, built from a message id and a cause.
 */
package com.wk.db;

import java.sql.SQLException;

public class DBTransactionException extends DBException {
	
	public DBTransactionException(String msgid,Throwable e) {
		super(msgid,e);
	}

	public DBTransactionException(String msgid,SQLException sqle) {
		super(msgid,sqle);
	}

}
