/*
 * Scheduling kinds; INTERVAL tasks repeat from a set time, and the other kinds are issued again
 * each day.
 */
package com.wk.task;

public enum TaskType {
	DAY,
	WEEK,
	MONTH,
	SOMETIME,
	INTERVAL
	;
}
