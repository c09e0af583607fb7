/*
 * Parse failure that carries a message id; the parser attaches context such as the SQL through
 * addScene.
 */
package com.wk.db.sqlparse;

import com.wk.lang.SystemException;

public class ParseSqlNodeException extends SystemException {

	public ParseSqlNodeException(String msgid) {
		super(msgid);
	}
	public ParseSqlNodeException(String msgid, Throwable e) {
		super(msgid, e);
	}

}
