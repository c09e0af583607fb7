/*
 * Keeps the cursor over the SQL characters that all node constructors share. Each constructor
 * consumes what it needs by advancing index and steps back one position when it stops on a
 * delimiter. getNextNode picks the node kind from the next character and appends each ParamNode it
 * creates to paramNodeList, so the list follows placeholder order. In dynamic mode quotes, '?' and
 * parameter tags are not recognised.
 */
package com.wk.db.sqlparse;

import java.util.ArrayList;
import java.util.List;

class ParseState {
	int index;
	String sql;
	char[] sqlchars;
	int length;
	/**
	 * The parameter tag stays '\0' until the first '$', ':' or '@' is met; after that only that
	 * character starts a parameter.
	 */
	char tagchar;
	boolean isDynamic;
	
	private List<ParamNode> paramNodeList = new ArrayList<ParamNode>();
	public List<ParamNode> getParamNodeList() {
		return paramNodeList;
	}
	boolean isNotEnd() {
		if (index < length) {
			return true;
		} else {
			return false;
		}
	}
	boolean isOverFolw() {
		if (index >= length) {
			return true;
		} else {
			return false;
		}
	}

	char getCharAndNext() {
		return sqlchars[index++];
	}
	char getChar() {
		return sqlchars[index];
	}
	boolean isParamType(char ch) {
		// Example: in "a=:x and b=$y" the ':' latches the tag, so "$y" is later read as plain
		// text.
		if (!isDynamic && (tagchar == ch || (tagchar == '\0' && (ch == '$'||ch == ':' || ch == '@')))) {
			if (tagchar == '\0') {
				tagchar = ch;
			}
			return true;
		}
		return false;
	}
	boolean isFunctionType(char ch) {
		if (ch == '@' && isNotEnd() && getChar() == '@') {
			return true;
		} else {
			return false;
		}
	}
	boolean isStringType(char ch) {
		if (ch == '\'' && !isDynamic) {
			return true;
		} else {
			return false;
		}
	}
	boolean isNoNameParamType(char ch) {
		if (ch == '?' && !isDynamic) {
			return true;
		} else {
			return false;
		}
	}
	boolean isRightBracketType(char ch) {
		if (ch == ')') {
			return true;
		} else {
			return false;
		}
	}

	boolean isLeftBracketType(char ch) {
		if (ch == '(') {
			return true;
		} else {
			return false;
		}
	}
	boolean isCommaType(char ch) {
		if (ch == ',') {
			return true;
		} else {
			return false;
		}
	}
	boolean isSpaceType(char ch) {
		if (ch == ' ') {
			return true;
		} else {
			return false;
		}
	}
	public ParseState(String sql, boolean isDynamic) {
		index = 0;
		this.sql = sql;
		length = sql.length();
		tagchar = '\0';
		this.isDynamic = isDynamic;
		sqlchars = sql.toCharArray();
	}
	
	public Node getNextNode() {
		Node node = null;
		if(index < length) {
			char ch = this.getCharAndNext();
			// Order matters: '@@' is tested before isParamType, so a doubled '@' starts a function
			// even when '@' is the tag.
			if (this.isStringType(ch)) {
				node = new StringNode(this);
			} else if (this.isNoNameParamType(ch)) {
				ParamNode pnode = new ParamNode();
				this.paramNodeList.add(pnode);
				node = pnode;
			} else if (this.isFunctionType(ch)) {
				// Skips the second '@' so FunctionNode starts at the name.
				index++;
				node = FunctionNode.getNode(this);
			} else if (this.isParamType(ch)) {
				ParamNode pnode = new ParamNode(this);
				this.paramNodeList.add(pnode);
				node = pnode;
			} else if (this.isLeftBracketType(ch)) {
				node = new LeftBracketNode( this);
			} else if (this.isRightBracketType(ch)) {
				node = new RightBracketNode(this);
			} else if (this.isCommaType(ch)) {
				node = new CommaNode(this);
			} else if (this.isSpaceType(ch)) {
				node = new SpaceNode(this);
			} else {
				node = new OtherNode(this);
			}
		}
		return node;
	}
}
