/*
 * Base token type: nodeStr holds the token's text, and nodeType lets parsers classify it.
 */
package com.wk.db.sqlparse;

import com.wk.db.dialect.Dialect;

public abstract class Node {
	protected String nodeStr;
	protected NodeType nodeType;

	public abstract void toSqlString(StringBuilder sb, Dialect dialect);

	public String getNodeStr() {
		return nodeStr;
	}
}
