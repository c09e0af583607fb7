/*
 * Holds a fixed piece of pattern text as a char array and appends it unchanged for every event.
 */
package com.wk.logging;

public class StringPatternNode implements PatternNode {

	private char[] msg;
	private int length;

	StringPatternNode(String str) {
		length = str.length();
		msg = str.toCharArray();
	}

	public void format(StringBuilder buff, LogEvent event) {
		buff.append(msg, 0, length);
	}
}
