/*
 * Appends the event's caller stack frames, one indented 'at' line per frame, starting at the
 * event's caller stack index; nothing is written when the event carries no trace.
 */
package com.wk.logging;

public class CallerPatternNode implements PatternNode{
	private boolean left_justify;
	private int level;
	
	CallerPatternNode(boolean left_justify,int level){
		this.left_justify=left_justify;
		this.level=level;
	}

	public void format(StringBuilder buff, LogEvent event) {
		StackTraceElement[] traces=event.getCallerTrace();
		if(traces==null) return;
		int length=traces.length;
		int stack_index=event.getCallerStackIndex();
		// level caps the frame count: with stack index 2, level 3 and 10 frames, frames 2 to 4
		// print; level 0 or less prints every remaining frame.
		int max_index=level<=0 ? length : Math.min(level+stack_index,length);
		for(int i=stack_index;i<max_index;i++){
			StackTraceElement st=traces[i];
			buff.append("\tat ").append(st).append("\n");
		}
	}
}
