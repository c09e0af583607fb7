/*
 * Appends the current NDC value to the log line, or nothing when it is null.
 */
package com.wk.logging;

public class NDCPatternNode implements PatternNode {
	NDCPatternNode() {
	}

	public void format(StringBuilder buff, LogEvent event) {
		String ndc = NDC.get();
		if (ndc != null)
			buff.append(ndc);
	}
}
