/*
 * Holds nodes in order and renders them by appending each child's output in the order they were
 * added.
 */
package com.wk.db.sqlparse;

import com.wk.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;

public class ListNode extends Node {
	private List<Node> nodes;
	/**
	 * Tracks how many nodes were added; isNull is true only while none has been added.
	 */
	private int count;
	
	public ListNode() {
		this.nodeType = NodeType.LIST;
		nodes = new ArrayList<Node>();
		count = 0;
	}
	public void addNode(Node node) {
		this.nodes.add(node);
		count++;
	}
	public boolean isNull() {
		if (count == 0) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public void toSqlString(StringBuilder sb, Dialect dialect) {
		for (Node node : nodes) {
			node.toSqlString(sb, dialect);
		}
		
	}
	/**
	 * FunctionNode uses this to render one argument into its own string.
	 */
	public String toString(Dialect dialect) {
		StringBuilder sb = new StringBuilder(512);
		this.toSqlString(sb, dialect);
		return sb.toString();
	}
	
	
}
