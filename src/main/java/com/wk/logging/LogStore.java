package com.wk.logging;

/**
 *  This is the output device which consume the formatted log message
 * 
 */
public interface LogStore {
	/**
	 * Receives the event together with its text already formatted by the pattern.
	 */
	void write(LogEvent event, String msg);

	void close();
}
