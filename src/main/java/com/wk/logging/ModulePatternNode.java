/*
 * Appends the event's category to a log line, using simple_category when width is -1, then pads
 * the text from its start to the configured width.
 */
package com.wk.logging;

public class ModulePatternNode implements PatternNode {
	private int width;
	private boolean left_justify;

	ModulePatternNode(boolean left_justify, int width) {
		this.left_justify = left_justify;
		this.width = width;
	}

	public void format(StringBuilder buff, LogEvent event) {
		int start = buff.length();
		if (width == -1) {
			buff.append(event.simple_category);
		} else {
			buff.append(event.category);
		}

		LogPattern.pad(buff, start, width, left_justify);
	}

}
