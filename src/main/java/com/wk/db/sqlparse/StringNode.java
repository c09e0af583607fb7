/*
 * Copies a single-quoted literal, quotes included, starting just after the opening quote that
 * getNextNode consumed.
 */
package com.wk.db.sqlparse;

import com.wk.db.dialect.Dialect;

public class StringNode extends Node {
	public StringNode(ParseState control) {
		// A quote as the last character has neither content nor a closing quote.
		if (control.isOverFolw()) {
			throw new ParseSqlNodeException("SYS_SQL_ERROR_MISSING_SINGLE_QUOTES").addScene("Err sql", control.sql);
		}
		this.nodeType = NodeType.STRING;
		StringBuffer sb = new StringBuffer(control.length - control.index + 1);
		sb.append('\'');
		while (control.isNotEnd()) {
			char ch = control.getCharAndNext();
			if (ch == '\'') {
				// A doubled quote stays inside the literal, so 'it''s' becomes one node "'it''s'".
				if (control.isNotEnd() && control.getChar() == '\'') {
					control.index++;
					sb.append("''");
				} else {
					sb.append('\'');
					break;
				}
			} else {
				// Reaching the end on a non-quote character means the literal was never closed, as
				// in "'abc".
				if (control.isOverFolw()) {
					throw new ParseSqlNodeException("SYS_SQL_ERROR_MISSING_SINGLE_QUOTES").addScene("Err sql", control.sql);
				}
				sb.append(ch);
			}
		}
		nodeStr = sb.toString();
	}

	@Override
	public void toSqlString(StringBuilder sb, Dialect dialect) {
		sb.append(nodeStr);
	}
}
