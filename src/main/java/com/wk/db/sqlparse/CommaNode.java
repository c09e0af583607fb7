/*
 * Represents a comma token that renders as ","; FunctionNode splits call arguments at commas on
 * the outer bracket level.
 */
package com.wk.db.sqlparse;

import com.wk.db.dialect.Dialect;

public class CommaNode extends Node {
	public CommaNode(ParseState control) {
		this.nodeType = NodeType.COMMA;
		this.nodeStr = ",";
	}

	@Override
	public void toSqlString(StringBuilder sb, Dialect dialect) {
		sb.append(nodeStr);

	}
}
