/*
 * Appends the MDC value for its key as seen by the formatting thread, or nothing if absent.
 */
package com.wk.logging;

public class MDCPatternNode  implements PatternNode {
	private String key;
		
	MDCPatternNode(String key) {
		this.key = key;
	}
	
	@Override
	public void format(StringBuilder buff, LogEvent event) {
		Object mdc = MDC.get(this.key);
		if(mdc != null) 
			buff.append(mdc);
	}
}
