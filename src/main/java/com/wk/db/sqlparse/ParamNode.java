/*
 * Builds a bind parameter from an anonymous "?" or from a tagged name such as ":id", ":{id:int}"
 * or ":user.name", rendering it as "?". The name and JDBC type are kept so callers can bind values
 * in the order ParseState recorded them.
 */
package com.wk.db.sqlparse;

import com.wk.db.dialect.Dialect;
import com.wk.util.StringUtil;

import java.sql.Types;

// param name,
// param{name}
// param{name:int}
// paramtype
// int etc.
public class ParamNode extends Node {
	private String paramName;
	/**
	 * A java.sql.Types code, or 0 when no type was given or the type name was not recognised.
	 */
	private int paramType;

	public ParamNode() {
		this.nodeType = NodeType.PARAM;
		paramName = "?";
		paramType = 0;
		nodeStr = "?";
	}
	public ParamNode(ParseState control) {
		this.nodeType = NodeType.PARAM;
		StringBuilder sb = new StringBuilder(control.length - control.index + 1);
		if (!control.isDynamic) {
			if (!control.isNotEnd()) {
				throw new ParseSqlNodeException("SYS_PARSESQL_MISSING_PARAM_NAME").addScene("sql", control.sql).addScene("index", control.index);
			}
			// getNextNode consumed the tag character; this reads the first character after it.
			char ch = control.getCharAndNext();
			if (ch == '{') {
				// Reads up to the closing '}', or to the end of the SQL if there is none.
				while (control.isNotEnd()) {
					ch = control.getCharAndNext();
					if (ch == '}') {
						break;
					}
					sb.append(ch);
				}
				int type = 0;
				String[] strs = StringUtil.split(sb.toString(), ':');
				// Without a ":type" part the type stays 0. Matching ignores case and unknown names
				// also leave 0, so "{id:long}" gives name "id" and Types.BIGINT.
				if (strs.length == 1 || strs.length < 2) {
					;
				} else {
					String typestr = strs[1];
					if (typestr.equalsIgnoreCase("int")) {
						type = Types.INTEGER;
					} else if (typestr.equalsIgnoreCase("long")) {
						type = Types.BIGINT;
					} else if (typestr.equalsIgnoreCase("double")) {
						type = Types.DOUBLE;
					} else if (typestr.equalsIgnoreCase("decimal")) {
						type = Types.DECIMAL;
					} else if (typestr.equalsIgnoreCase("char")) {
						type = Types.CHAR;
					} else if (typestr.equalsIgnoreCase("string")) {
						type = Types.CHAR;
					} else if (typestr.equalsIgnoreCase("date")) {
						type = Types.DATE;
					} else if (typestr.equalsIgnoreCase("time")) {
						type = Types.TIME;
					} else if (typestr.equalsIgnoreCase("timestamp")) {
						type = Types.TIMESTAMP;
					} else if (typestr.equalsIgnoreCase("blob")) {
						type = Types.BLOB;
					} else if (typestr.equalsIgnoreCase("clob")) {
						type = Types.CLOB;
					}
				}
				paramName = strs[0];
				paramType = type;

			} else {
				boolean isEnd = false;
				// Bare form: identifier characters are consumed. Stopping on the last character of
				// the SQL sets isEnd, so nothing is pushed back.
				while (isIdentifierChar(ch)) {
					sb.append(ch);
					if (control.isOverFolw()) {
						isEnd = true;
						break;
					}
					ch = control.getCharAndNext();
				}
				// Unreads the first non-identifier character, so ":a," leaves the comma for the
				// next node.
				if (!isEnd) {
					control.index--;
				}
				paramName = sb.toString();
				// A tag followed by a non-identifier character, as in ": ", gives an empty name
				// and fails.
				if (paramName.length() == 0) {
					throw new ParseSqlNodeException("SYS_PARSESQL_MISSING_PARAM_NAME").addScene("sql", control.sql).addScene("index", control.index);
				} else {
					paramType = 0;
				}
			}
			nodeStr = "?";
		}
	}

	protected static boolean isIdentifierChar(char ch) {
		if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch >= '0' && ch <= '9' || ch == '_' || ch == '.') {
			return true;
		}
		return false;
	}

	public String getParamName() {
		return paramName;
	}

	public int getParamType() {
		return paramType;
	}

	@Override
	public void toSqlString(StringBuilder sb, Dialect dialect) {
		sb.append(nodeStr);

	}
}
