/*
 * A condition that accepts every log event.
 */
package com.wk.logging;

final class TrueLogEventCondition implements LogEventCondition {

	public boolean eval(LogEvent event) {
		return true;
	}
}
