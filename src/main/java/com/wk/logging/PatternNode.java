/*
 * One step of a log pattern: appends its part of an event's line to the buffer.
 */
package com.wk.logging;

public interface PatternNode {
	public void format(StringBuilder buff, LogEvent event);
}
