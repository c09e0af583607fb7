/*
 * Appends the event's method name, or '?' when the event has none, then pads it to the node's
 * width.
 */
package com.wk.logging;

public class MethodNamePatternNode implements PatternNode {
	private int width;
	private boolean left_justify;
	
	MethodNamePatternNode(boolean left_justify, int width){
		this.left_justify = left_justify;
		this.width = width;
	}
	
	public void format(StringBuilder buff, LogEvent event) {
		String name = event.getMethodName();
		int start = buff.length();
		if(name != null){
			buff.append(name);
		}else{
			buff.append('?');
		}
		
		LogPattern.pad(buff, start, width, left_justify);
	}
}
