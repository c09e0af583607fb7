/*
 * Collects a run of plain characters, such as keywords, identifiers and operators, up to the first
 * character that starts another token kind.
 */
package com.wk.db.sqlparse;

import com.wk.db.dialect.Dialect;

public class OtherNode extends Node {
	public OtherNode(String nodeStr) {
		this.nodeStr = nodeStr;
		this.nodeType = NodeType.OTHER;
	}
	public OtherNode(ParseState control) {
		this.nodeType = NodeType.OTHER;
		StringBuffer sb = new StringBuffer(control.length - control.index + 1);
		boolean isEnd = true;
		// getNextNode has already consumed the first character, so step back to include it.
		control.index--;
		while (control.isNotEnd()) {
			char ch = control.getCharAndNext();
			// isParamType can latch tagchar on the first '$', ':' or '@' it meets here;
			// getNextNode then rereads that character as a parameter.
			if (control.isStringType(ch)) {
				isEnd = false;
				break;
			} else if (control.isFunctionType(ch)) {
				isEnd = false;
				break;
			} else if (control.isParamType(ch)) {
				isEnd = false;
				break;
			} else if (control.isNoNameParamType(ch)) {
				isEnd = false;
				break;
			} else if (control.isCommaType(ch)) {
				isEnd = false;
				break;
			} else if (control.isLeftBracketType(ch)) {
				isEnd = false;
				break;
			} else if (control.isRightBracketType(ch)) {
				isEnd = false;
				break;
			} else if (control.isSpaceType(ch)) {
				isEnd = false;
				break;
			} else {
				sb.append(ch);
			}
		}
		nodeStr = sb.toString();
		// The stopping character is left unread so the next call turns it into its own node;
		// "name," yields "name" and then a comma.
		if (!isEnd) {
			control.index--;
		}
	}
	@Override
	public void toSqlString(StringBuilder sb, Dialect dialect) {
		sb.append(nodeStr);

	}
}
