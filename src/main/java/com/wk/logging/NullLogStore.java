/*
 * A log store whose doWrite ignores every event and message.
 */
package com.wk.logging;

public class NullLogStore extends LogStoreBase {
	@Override
	public void doWrite(LogEvent event, String msg) {
	}
}
