package com.wk.logging;

public class ThreadPatternNode implements PatternNode {
	private int width;
	private boolean left_justify;

	ThreadPatternNode(boolean left_justify, int width) {
		this.left_justify = left_justify;
		this.width = width;
	}

	/**
	 * Appends the event's thread name, padded with spaces to the configured width.
	 */
	public void format(StringBuilder buff, LogEvent event) {
		int start = buff.length();
		buff.append(event.getThreadName());
		LogPattern.pad(buff, start, width, left_justify);
	}
}
