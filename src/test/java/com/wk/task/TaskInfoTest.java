/*
 * Builds day, week and month schedules through their setters, then asks getTaskTimes for the run
 * times at a given moment. The result holds the run times still to come on that date, in order, or
 * null when the date is not a run day or its times have all passed. assertRuns compares such a
 * result against expected date-time strings. The second test checks that malformed interval, month
 * and week settings throw TaskException with SYS_TASK_CONFIG_ERROR, and that a rejected setting
 * leaves the earlier value in place.
 */
package com.wk.task;

import static org.junit.Assert.*;

import com.wk.util.JaDateTime;

import org.junit.Test;

public class TaskInfoTest {

	private static JaDateTime at(String s) {
		return JaDateTime.valueOf(s);
	}

	/**
	 * Both length and order must match; a null result fails at once.
	 */
	private static void assertRuns(JaDateTime[] times, String... expected) {
		assertNotNull(times);
		assertEquals(expected.length, times.length);
		for (int i = 0; i < expected.length; i++)
			assertEquals(at(expected[i]), times[i]);
	}

	@Test
	public void nextRunsOfDayWeekAndMonthForms() {
		// Every second day counted from 2024-01-01 (day 1), at 08:00 and 18:00.
		DayTaskInfo day = new DayTaskInfo();
		day.setTaskName("d");
		day.setInterval(2);
		day.setTimes("08:00:00, 18:00:00");
		day.setStartDay("2024-01-01");
		// 2024-01-02 is a run day. At 07:00 both times are still ahead, at 12:00 only 18:00 is,
		// and at 19:00 none are.
		assertRuns(day.getTaskTimes(at("2024-01-02 07:00:00")), "2024-01-02 08:00:00", "2024-01-02 18:00:00");
		assertRuns(day.getTaskTimes(at("2024-01-02 12:00:00")), "2024-01-02 18:00:00");
		assertNull(day.getTaskTimes(at("2024-01-02 19:00:00")));
		// 2024-01-03 falls between run days, and 2023-12-30 is before the start day, so both give
		// null.
		assertNull(day.getTaskTimes(at("2024-01-03 07:00:00")));
		assertNull(day.getTaskTimes(at("2023-12-30 07:00:00")));

		// Mondays and Wednesdays (1 = Monday) at 09:30.
		WeekTaskInfo week = new WeekTaskInfo();
		week.setTaskName("w");
		week.setWeeks("1,3");
		week.setTimes("09:30:00");
		week.setStartDay("2024-01-01");
		// 2024-01-03 is a Wednesday, which is listed; 2024-01-02 is a Tuesday, which is not.
		assertRuns(week.getTaskTimes(at("2024-01-03 08:00:00")), "2024-01-03 09:30:00");
		assertNull(week.getTaskTimes(at("2024-01-02 08:00:00")));

		// Saturdays of every second week; weeks count from Sunday 2023-12-31.
		WeekTaskInfo second = new WeekTaskInfo();
		second.setTaskName("s");
		second.setWeeks("6");
		second.setInterval(2);
		second.setTimes("09:30:00");
		second.setStartDay("2024-01-01");
		// 01-06 is in the first week counted from 2023-12-31, 01-13 is in the second week and is
		// skipped, and 01-20 is in the third week and runs again.
		assertRuns(second.getTaskTimes(at("2024-01-06 08:00:00")), "2024-01-06 09:30:00");
		assertNull(second.getTaskTimes(at("2024-01-13 08:00:00")));
		assertRuns(second.getTaskTimes(at("2024-01-20 08:00:00")), "2024-01-20 09:30:00");

		// The last day of every month.
		MonthTaskInfo last = new MonthTaskInfo();
		last.setTaskName("m");
		last.setMonths("1-12");
		last.setDays("last");
		last.setTimes("23:00:00");
		// 2024 is a leap year, so February's last day is the 29th, and the 28th gives null.
		assertRuns(last.getTaskTimes(at("2024-02-29 10:00:00")), "2024-02-29 23:00:00");
		assertNull(last.getTaskTimes(at("2024-02-28 10:00:00")));

		// Tuesday of the last week of January (weeks start on Sunday).
		MonthTaskInfo lastTuesday = new MonthTaskInfo();
		lastTuesday.setTaskName("t");
		lastTuesday.setMonths("1");
		lastTuesday.setWeekths("0");
		lastTuesday.setWeeks("2");
		lastTuesday.setTimes("10:00:00");
		// The last week of January 2024 runs from Sunday 01-28, so its Tuesday is 01-30. 01-23 is
		// a week earlier, and 02-27 falls outside months "1".
		assertRuns(lastTuesday.getTaskTimes(at("2024-01-30 09:00:00")), "2024-01-30 10:00:00");
		assertNull(lastTuesday.getTaskTimes(at("2024-01-23 09:00:00")));
		assertNull(lastTuesday.getTaskTimes(at("2024-02-27 09:00:00")));
	}

	@Test
	public void malformedValuesAreRejected() {
		IntervalTaskInfo interval = new IntervalTaskInfo();
		interval.setTaskName("i");
		interval.setInterval("90ss");
		// "90ss" is accepted and getInterval returns 90000.
		assertEquals(90000, interval.getInterval());
		String[] bad = {"5xx", "ss", "five mi"};
		for (String s : bad) {
			try {
				interval.setInterval(s);
				fail(s);
			} catch (TaskException e) {
				assertEquals("SYS_TASK_CONFIG_ERROR", e.getErrorCode());
			}
		}
		// Every rejected value left the interval at 90000.
		assertEquals(90000, interval.getInterval());

		MonthTaskInfo month = new MonthTaskInfo();
		month.setTaskName("m");
		month.setDays("1");
		try {
			// With days already set, setWeeks is rejected, so a month task cannot take both.
			month.setWeeks("2");
			fail();
		} catch (TaskException e) {
			assertEquals("SYS_TASK_CONFIG_ERROR", e.getErrorCode());
		}
		try {
			month.setMonths("13");
			fail();
		} catch (TaskException e) {
			// The outer exception names the item as taskName.field; its cause carries the limit 12
			// that 13 broke.
			assertEquals("m.month", e.getScene("Error Item"));
			assertEquals(12, ((TaskException)e.getCause()).getScene("month value should be less than"));
		}
	}
}
