/*
 * Collapses a run of spaces into one " " and leaves the next non-space character unread; tabs and
 * newlines are not treated as spaces.
 */
package com.wk.db.sqlparse;

import com.wk.db.dialect.Dialect;

public class SpaceNode extends Node {
	public SpaceNode(ParseState control) {
		this.nodeType = NodeType.SPACE;
		boolean isEnd = true;
		while (control.isNotEnd()) {
			char ch = control.getCharAndNext();
			if (ch == ' ') {
				;
			} else {
				isEnd = false;
				break;
			}
		}
		if (!isEnd) {
			control.index--;
		}
		this.nodeStr = " ";
	}

	@Override
	public void toSqlString(StringBuilder sb, Dialect dialect) {
		sb.append(nodeStr);

	}
}
