/*
 * A condition that rejects every event by always returning false.
 */
package com.wk.logging;

final class FalseLogEventCondition implements LogEventCondition {
	public boolean eval(LogEvent event) { return false; }
}
