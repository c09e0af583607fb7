/*
 * Represents an opening bracket token; FunctionNode counts these to track nesting inside call
 * arguments.
 */
package com.wk.db.sqlparse;

import com.wk.db.dialect.Dialect;

public class LeftBracketNode extends Node {
	public LeftBracketNode(ParseState control) {
		this.nodeType = NodeType.LEFTBRACKET;
		this.nodeStr = "(";
	}

	@Override
	public void toSqlString(StringBuilder sb, Dialect dialect) {
		sb.append("(");
	}
}
