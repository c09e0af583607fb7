/*
 * Immutable time-of-day value that wraps a JaCalendar kept in the base class and tagged
 * DateTimeType.TIME. Each adder and setter passes the work to cal and wraps the calendar that call
 * returns in a new JaTime, so callers must use the returned object. The static valueOf overloads
 * build instances from text, epoch milliseconds, a JDBC Time or Timestamp, a Calendar or separate
 * fields, all through JaCalendar.createForTime. Serialization stores only the epoch milliseconds
 * of cal and rebuilds the calendar from that value when reading.
 */
package com.wk.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public final class JaTime extends JaDateTimeBase<JaTime> implements Externalizable, Cloneable {

	/**
	 * Externalizable requires this public no-argument constructor: deserialization creates the
	 * object with it and then calls readExternal to fill type and cal.
	 */
	public JaTime() {
	}

	private JaTime(JaCalendar cal) {
		super(cal, DateTimeType.TIME);
	}

	public JaTime addHour(int offset) {
		return new JaTime(cal.addHoursForTime(offset));
	}

	public JaTime addMinute(int offset) {
		return new JaTime(cal.addMinutesForTime(offset));
	}

	public JaTime addSecond(int offset) {
		return new JaTime(cal.addSecondsForTime(offset));
	}

	public JaTime addMillisecond(int offset) {
		return new JaTime(cal.addMilliSecondsForTime(offset));
	}

	public JaTime setHour(int hour) {
		return new JaTime(cal.setHour(hour));
	}

	public int getHour() {
		return cal.getHour();
	}

	public String getHourString() {
		return new String(StringUtil.int2str2(getHour()));
	}

	public JaTime setMinute(int minute) {
		return new JaTime(cal.setMinute(minute));
	}

	public int getMinute() {
		return cal.getMinute();
	}

	public String getMinuteString() {
		return new String(StringUtil.int2str2(getMinute()));
	}

	public JaTime setSecond(int second) {
		return new JaTime(cal.setSecond(second));
	}

	public int getSecond() {
		return cal.getSecond();
	}

	public String getSecondString() {
		return new String(StringUtil.int2str2(getSecond()));
	}

	public JaTime setMillisecond(int millisecond) {
		return new JaTime(cal.setMilliSecond(millisecond));
	}

	public int getMillisecond() {
		return cal.getMilliSecond();
	}

	public String getMillisecondString() {
		return new String(StringUtil.int2str3(getMillisecond()));
	}

	public Timestamp timestampValue() {
		return new Timestamp(cal.getTimeInMillis());
	}

	public JaTime setTime(int hour, int minute, int second) {
		return new JaTime(cal.setTime(hour, minute, second));
	}

	/**
	 * Joins the hour, minute and second strings with dots and leaves out milliseconds.
	 * toTimeString below uses colons and appends a dot and the millisecond string, while toString
	 * gives the colon form without milliseconds.
	 */
	public String toSimpleTimeString() {
		final StringBuffer sb = new StringBuffer(12);
		sb.append(getHourString()
		).append(".").append(getMinuteString()
		).append(".").append(getSecondString());
		
		return sb.toString();
	}
	
	public String toTimeString() {
		final StringBuffer sb = new StringBuffer(12);
		sb.append(getHourString()
		).append(":").append(getMinuteString()
		).append(":").append(getSecondString()
		).append(".").append(getMillisecondString());
		
		return sb.toString();
	}
	
	public String toString() {
		final StringBuffer sb = new StringBuffer(10);
		sb.append(getHourString()
		).append(":").append(getMinuteString()
		).append(":").append(getSecondString());
		
		return sb.toString();
	}

	/**
	 * The input format is chosen only by the length of the trimmed text. Null or blank input
	 * returns null, and any length other than 4, 5, 6, 8, 10 or 12 throws
	 * IllegalArgumentException.
	 */
	public static JaTime valueOf(String dateTimeStr) {
		if (dateTimeStr == null)
			return null;

		dateTimeStr = dateTimeStr.trim();
		if (dateTimeStr.equals(""))
			return null;

		// Short forms are padded with zero seconds first: "12:30" (length 5) becomes "12:30:00"
		// and is then read as length 8, and "1230" (length 4) becomes "123000" and is read as
		// length 6.
		int len = dateTimeStr.length();
		if (len == 5) {
			dateTimeStr += ":00";
			len = 8;
		} else if (len == 4) {
			dateTimeStr += "00";
			len = 6;
		}

		String[] timeStr = new String[]{"00", "00", "00" };
		String milliStr = "000";

		/*
		 * 普通日期 hhmmss
		 */
		if (len == 6) {
			timeStr[0] = dateTimeStr.substring(0, 2);
			timeStr[1] = dateTimeStr.substring(2, 4);
			timeStr[2] = dateTimeStr.substring(4, 6);

		/*
		 * 普通时间 hh:mm:ss
		 */
		} else if (len == 8) {
			timeStr[0] = dateTimeStr.substring(0, 2);
			timeStr[1] = dateTimeStr.substring(3, 5);
			timeStr[2] = dateTimeStr.substring(6, 8);
		
		} else if (len == 10) {
			timeStr[0] = dateTimeStr.substring(0, 2);
			timeStr[1] = dateTimeStr.substring(2, 4);
			timeStr[2] = dateTimeStr.substring(4, 6);
			milliStr = dateTimeStr.substring(7, 10);
		
		} else if (len == 12) {
			timeStr[0] = dateTimeStr.substring(0, 2);
			timeStr[1] = dateTimeStr.substring(3, 5);
			timeStr[2] = dateTimeStr.substring(6, 8);
			milliStr = dateTimeStr.substring(9, 12);

		} else {
			throw new IllegalArgumentException("JaTime Input Date String Not Match:" + dateTimeStr);
		}

		// Integer.valueOf throws NumberFormatException for a field that is not a number, and the
		// parsed values go to valueOf(int, int, int, int) unchecked.
		return valueOf(Integer.valueOf(timeStr[0]).intValue(),
				Integer.valueOf(timeStr[1]).intValue(),
				Integer.valueOf(timeStr[2]).intValue(),
				Integer.valueOf(milliStr).intValue()
		);
	}

	public Object clone() {
		// Immutable
		return this;
	}
	
	public static JaTime valueOf(long timeInMillis) {
		return new JaTime(JaCalendar.createForTime(timeInMillis));
	}

	/**
	 * A null Time, Timestamp or Calendar returns null rather than throwing, and only the epoch
	 * milliseconds of the argument are used.
	 */
	public static JaTime valueOf(Time time) {
		if (time == null)
			return null;
		return new JaTime(JaCalendar.createForTime(time.getTime()));
	}

	public static JaTime valueOf(Timestamp time) {
		if (time == null)
			return null;
		return new JaTime(JaCalendar.createForTime(time.getTime()));
	}

	public static JaTime valueOf(Calendar cal) {
		if (cal == null)
			return null;

		return new JaTime(JaCalendar.createForTime(cal.getTimeInMillis()));
	}

	public static JaTime valueOf(int hour, int minute, int second) {
		return valueOf(hour, minute, second, 0);
	}

	public static JaTime valueOf(int hour, int minute, int second, int millisecond) {
		return new JaTime(JaCalendar.createForTime(hour, minute, second, millisecond));
	}

	public static JaTime time() {
		return valueOf(System.currentTimeMillis());
	}

	/**
	 * Builds the java.sql.Time from hour, minute and second only, so unlike timestampValue the
	 * milliseconds are not carried over.
	 */
	public Time timeValue() {
		final int hour = getHour();
		final int minute = getMinute();
		final int second = getSecond();
		return new Time(hour, minute, second);
	}

	/** {@inheritDoc} */
	public void writeExternal(ObjectOutput s) throws IOException {
		// Only one long is written, and readExternal must read exactly that one value.
		s.writeLong(cal.getTimeInMillis());
	}

	/** {@inheritDoc} */
	public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException {
		// type is set here because the stream holds only the millisecond value.
		this.type = DateTimeType.TIME;
		this.cal = JaCalendar.createForTime(s.readLong());
	}

}
