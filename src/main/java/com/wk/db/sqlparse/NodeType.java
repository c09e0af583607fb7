/*
 * Tags a Node's kind; LIST marks a ListNode, the rest mark token kinds.
 */
package com.wk.db.sqlparse;

public enum NodeType {
	STRING, FUNCTION, PARAM, LEFTBRACKET, RIGHTBRACKET, COMMA, SPACE, LIST, OTHER;
}
