/*
 * Captures, once at class load, how the JVM default time zone shows epoch millisecond 0 as
 * calendar fields, along with that zone's raw offset and a minimum year chosen by the zone's
 * rules. Apart from min_year these are static finals, so a later TimeZone.setDefault does not
 * change them.
 */
package com.wk.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 取整个JVM运行时区
 */
public class JaTimeZone {
	private static final Calendar cal = Calendar.getInstance();
	private static final int offset;
	private static final int year;
	private static final int month;
	private static final int day;
	private static final int hour;
	private static final int minute;
	private static final int second;
	private static final int millisecond;
	private static int min_year;
	
	static {
		// In a zone eight hours ahead of UTC this reads as 1970-01-01 08:00:00.000; in UTC it
		// reads as midnight.
		cal.setTimeInMillis(0);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		second = cal.get(Calendar.SECOND);
		millisecond = cal.get(Calendar.MILLISECOND);
		final TimeZone tz = TimeZone.getDefault();
		offset = tz.getRawOffset();
		if ( tz.hasSameRules(TimeZone.getTimeZone("GMT+08")) ||
			 tz.hasSameRules(TimeZone.getTimeZone("Asia/Shanghai"))) {
			min_year = 1992;
		} else {
			min_year = 2100;
		}
	}
	
	public static int getOffset() { return offset; }
	
	public static int getMinYear() { return min_year; }
	
	public static int getYear() { return year; }
	/**
	 * Calendar.MONTH counts from 0, so January is returned as 1; getString adds the same 1.
	 */
	public static int getMonth() { return month + 1; }
	public static int getDay() { return day; }
	public static int getHour() { return hour; }
	public static int getMinute() { return minute; }
	public static int getSecond() { return second; }
	public static int getMillisecond() { return millisecond; }
	
	public static String getString() {
		// The fields are not zero-padded, so a +8 zone gives "1970-1-1 8:0:0.0".
		return year +"-"+ (month + 1) +"-"+ day +" "+ hour +":"+ minute +":"+ second +"."+ millisecond;
	}
}
