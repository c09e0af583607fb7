/*
 * The constructor tokenizes the whole SQL into one ListNode and keeps the parameter nodes that
 * ParseState collected. getSql renders the tokens through a Dialect, so function calls take that
 * dialect's form.
 */
package com.wk.db.sqlparse;

import com.wk.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;

public class SqlNode {

	private List<ParamNode> paramNodeList = new ArrayList<ParamNode>();
	private ListNode nodeList = new ListNode();

	public SqlNode(String sql, boolean isDynamic) {
		ParseState control = new ParseState(sql, isDynamic);
		while (control.isNotEnd()) {
			Node node = control.getNextNode();
			nodeList.addNode(node);
		}
		paramNodeList = control.getParamNodeList();
	}

	public String getSql(Dialect dialect) {
		StringBuilder sb = new StringBuilder(512);
		nodeList.toSqlString(sb, dialect);
		return sb.toString();
	}

	public List<ParamNode> getParamNodeList() {
		return paramNodeList;
	}

}
