/*
 * Parses an "@@name(...)" call once ParseState has consumed both '@' characters, splitting its
 * arguments into ListNodes. Names found in keyMap are not calls and come back as an OtherNode
 * holding "@@" plus the name. At render time each argument is rendered to text and the Dialect
 * builds the final function SQL.
 */
package com.wk.db.sqlparse;

import com.wk.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionNode extends Node {
	private String functionName;
	private List<ListNode> funparams = new ArrayList<ListNode>();
	private boolean isOtherNode;
	/**
	 * isSpecialName only checks that a lookup is non-null, so a value here just has to be
	 * non-null.
	 */
	private static final Map<String, String> keyMap = new HashMap<String, String>();
	
	static {
		keyMap.put("identity", "1");
	}
	
	/**
	 * 获得一个函数类型节点，或是其他类型带@@的节点
	 */
	public static Node getNode(ParseState control) {
		FunctionNode funnode = new FunctionNode(control);
		if(funnode.isOtherNode) {
			return new OtherNode("@@"+funnode.functionName);
		} else {
			return funnode;
		}
	}

	private FunctionNode(ParseState control) {
		this.nodeType = NodeType.FUNCTION;
		// The name token may follow one space node and must be an OTHER node, so "@@ concat("
		// still yields "concat".
		Node node = control.getNextNode();
		if (node != null && node.nodeType == NodeType.SPACE) {
			node = control.getNextNode();
		}
		if (node == null || node.nodeType != NodeType.OTHER) {
			throw new ParseSqlNodeException("SYS_PARSESQL_FUNCTION_MISSING_NAME").addScene("sql", control.sql);
		}
		functionName = node.getNodeStr();
		// Example: "@@IDENTITY" lowercases to a key match, so getNode returns an OtherNode
		// "@@IDENTITY" and no bracket is read.
		if(isSpecialName(functionName)) {
			isOtherNode = true;
			return ;
		}
		boolean isNameEnd = false;
		boolean isNormalEnd = false;
		node = control.getNextNode();
		if (node != null && node.nodeType == NodeType.SPACE) {
			node = control.getNextNode();
		}
		if (node == null) {
			throw new ParseSqlNodeException("SYS_PARSESQL_FUNCTION_MISSING_CONTEXT").addScene("sql", control.sql);
		}
		if (node.nodeType != NodeType.LEFTBRACKET) {
			throw new ParseSqlNodeException("SYS_PARSESQL_FUNCTION_MISSING_BRACKET").addScene("sql", control.sql);
		}

		// The call's own "(" sets level to 1. Nested brackets are copied into the current
		// argument, and the ")" that brings level to 0 ends the call.
		int level = 1;
		ListNode funparam = new ListNode();
		while (control.isNotEnd()) {
			Node nodechild = control.getNextNode();
			if (nodechild.nodeType == NodeType.LEFTBRACKET) {
				level++;
				funparam.addNode(nodechild);
			} else if (nodechild.nodeType == NodeType.RIGHTBRACKET) {
				level--;
				if (level == 0) {
					// An empty last argument is dropped, so "@@now()" has no params, but an empty
					// one before a comma, as in "f(a,,b)", is kept.
					if (!funparam.isNull()) {
						funparams.add(funparam);
					}
					isNormalEnd = true;
					break;
				} else {
					funparam.addNode(nodechild);
				}
			} else if (nodechild.nodeType == NodeType.COMMA && level == 1) {
				funparams.add(funparam);
				funparam = new ListNode();
			} else {
				funparam.addNode(nodechild);
			}
		}
		if (!isNormalEnd) {
			throw new ParseSqlNodeException("SYS_PARSESQL_FUNCTION_MISSING_RIGHTBRACKET")
					.addScene("sql", control.sql);
		}
	}
	
	private boolean isSpecialName(String name) {
		if(null != keyMap.get(name.toLowerCase())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void toSqlString(StringBuilder sb, Dialect dialect) {
		List<String> funParamList = new ArrayList<String>();
		for (ListNode funparam : funparams) {
			if (null != funparam) {
				funParamList.add(funparam.toString(dialect));
			}
		}
		// nodeStr is set only here, so getNodeStr returns null until the node is rendered.
		nodeStr = dialect.getFuncdtionSql(functionName, funParamList);
		sb.append(nodeStr);
	}
}
