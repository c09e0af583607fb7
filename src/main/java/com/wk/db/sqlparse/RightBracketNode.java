/*
 * Represents a closing bracket token; FunctionNode ends a call at the one that brings nesting back
 * to zero.
 */
package com.wk.db.sqlparse;

import com.wk.db.dialect.Dialect;

public class RightBracketNode extends Node {
	public RightBracketNode(ParseState control) {
		this.nodeType = NodeType.RIGHTBRACKET;
		this.nodeStr = ")";
	}

	@Override
	public void toSqlString(StringBuilder sb, Dialect dialect) {
		sb.append(nodeStr);

	}
}
