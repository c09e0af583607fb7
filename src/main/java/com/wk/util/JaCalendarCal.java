/*
 * Backs JaCalendar values before MIN_YEAR with a default-zone java.util.Calendar, answering every
 * getter from it. JaCalendar's factories pick this class for such times, and JaCalendarImpl's
 * addYears and addMonths hand over to it when the target year falls before MIN_YEAR. The add
 * methods here work on a clone, so the source instance keeps its value.
 */
package com.wk.util;

import java.util.Calendar;

/**
 * 用于MIN_YEAR之前的时间,基于java.util.Calendar的实现
 *
 */
public class JaCalendarCal extends JaCalendar {
	private final Calendar cal;

	/**
	 * 从指定的long timeInMills(相对于1970年1月1日0时0分0秒0的毫秒数),以及类型返回JaCalendar
	 * @param time
	 * @param type 不管类型是什么,都无法改变time的时区
	 */
	JaCalendarCal(long time, int type) {
		cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// DATE clears the time of day; TIME moves the date to the START_ fields while keeping the
		// time; DATETIME keeps the time as given.
		switch(type) {
		case DATE:
			//只取日期
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			break;
		case TIME:
			//只取时间
			cal.set(START_YEAR, START_MONTH - 1, START_DAY);
			break;
		default:
			break;
		}
	}

	JaCalendarCal(int year, int month, int day, int hour, int minute, int second, int mill) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day, hour, minute, second);
		cal.set(Calendar.MILLISECOND, mill);
		this.cal = cal;
	}

	private JaCalendarCal(Calendar cal) {
		this.cal = cal;
	}

	@Override
	public long getTimeInMillis() {
		return cal.getTimeInMillis();
	}

	@Override
	public int getYear() {
		return cal.get(Calendar.YEAR);
	}

	@Override
	public int getMonth() {
		return cal.get(Calendar.MONTH) + 1;
	}

	@Override
	public int getDay() {
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public int getHour() {
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	@Override
	public int getMinute() {
		return cal.get(Calendar.MINUTE);
	}

	@Override
	public int getSecond() {
		return cal.get(Calendar.SECOND);
	}
	@Override
	public int getMilliSecond() {
		return cal.get(Calendar.MILLISECOND);
	}

	@Override
	public JaCalendar addYears(int offset) {
		Calendar cal = (Calendar)this.cal.clone();
		// Calendar.add clamps a day past the end of a shorter month, e.g. January 31 plus one
		// month gives the last day of February.
		cal.add(Calendar.YEAR, offset);
		return new JaCalendarCal(cal);
	}

	@Override
	public JaCalendar addMonths(int offset) {
		Calendar cal = (Calendar)this.cal.clone();
		cal.add(Calendar.MONTH, offset);
		return new JaCalendarCal(cal);
	}
}
