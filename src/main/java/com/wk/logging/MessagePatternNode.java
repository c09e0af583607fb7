/*
 * Appends the event's message, padded to the node's width. If the event carries an exception, a
 * newline and a stack trace follow, laid out as Throwable.printStackTrace lays it out: the
 * throwable, its "\tat" frames, then a "Caused by:" section per cause. Padding applies to the
 * message only, never to the trace.
 */
package com.wk.logging;

public class MessagePatternNode  implements PatternNode {

	private int width;
	private boolean left_justify;
	
	MessagePatternNode(boolean left_justify, int width){
		this.left_justify = left_justify;
		this.width = width;
	}
	
	private void formatThrowableAsCause(StringBuilder buff, Throwable cause,
			StackTraceElement[] causedTrace){
		StackTraceElement[] trace = cause.getStackTrace();
		int m = trace.length - 1;
		int n = causedTrace.length - 1;
		// Trailing frames that equal the enclosing trace are dropped. Example: a cause with 5
		// frames whose last 3 match the enclosing trace leaves m at 1, prints frames 0 and 1, then
		// "... 3 more".
		while (m >= 0 && n >= 0 && trace[m].equals(causedTrace[n])) {
			// don't print common frames
			m--;
			n--;
		}
		int framesInCommon = trace.length - 1 - m;
		   buff.append("Caused by: ").append(cause).append('\n');

		   for (int i = 0; i <= m; i++) {
				   buff.append("\tat ").append(trace[i]).append('\n');
		   }
		   if (framesInCommon != 0) {

				   buff.append("\t... ").append(framesInCommon).append(" more\n");
		   }
		   // Recurse if we have more causes
		   Throwable ourCause = cause.getCause();
		   if (ourCause != null) {
				   // The cause's own trace is passed down, so each deeper cause is trimmed against
				   // its direct parent.
				   formatThrowableAsCause(buff, ourCause, trace );
		   }
	}
	
	private void formatThrowable(StringBuilder buff, Throwable t){
		buff.append(t).append('\n');
		StackTraceElement[] trace = t.getStackTrace();
		int count = trace.length;
		for (int i=0;  i < count; i++)
			buff.append("\tat ").append(trace[i]).append('\n');
		
		Throwable ourCause = t.getCause();
		if (ourCause != null) {
			formatThrowableAsCause(buff, ourCause, trace);
		}	
	}
	
	@Override
	public void format(StringBuilder buff, LogEvent event) {
		int start = buff.length();
		buff.append(event.getMessage());
		LogPattern.pad(buff, start, width, left_justify);
		Throwable t = event.exception;
		if(t != null) {
			buff.append('\n');
			formatThrowable(buff, t);
		}
	}

}
