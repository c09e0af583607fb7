/*
 * Defines a calendar value that keeps a point in time as epoch milliseconds and exposes its
 * year-to-millisecond fields. Static factories validate input and choose an implementation: most
 * send times at or after the start of MIN_YEAR to the table-driven JaCalendarImpl and earlier ones
 * to the java.util.Calendar-backed JaCalendarCal. The static initializer builds year_times (with
 * MIN_TIMES and MAX_TIMES) and years_weeks, the weekday of each January 1 from 1900, which the
 * subclasses and the week methods read. Every set and add method defined here returns a new
 * instance built through create, createForDatetime or createForTime. The day-count and week
 * helpers derive their results from the abstract getters.
 */
package com.wk.util;

import java.util.Calendar;

/**
 * 假日历，每天的时间等于前一天的时间加上1天, 不受时区控制。日历一般用于表示离散的时间点，
 * 一条(人或动物)生命线也可看成是由许多时间点组成。
 * <p />
 * 得到JaCalendar的方式:<br />
 * 从<code>long timeInMills</code>,方法如下:<br />
 * JaCalendar:createForDatetime(<code>long timeInMills</code>)<br />
 * JaCalendar:createForTime(<code>long timeInMills</code>)<br />
 * JaCalendar:createForDate(<code>long timeInMills</code>)<br />
 * 或者<br />
 * 从<code>int year, month, day, hour, minute, second, mill</code>,要注意int项必须为合法的值，方法如下:<br />
 * JaCalendar:createForTime(<code>int hour, minute, second, mill</code>)<br />
 * JaCalendar:create(<code>int year, month, day, hour, minute, second, mill</code>)<br />
 * 调整JaCalendar的值的方法为:<code>setxxx, addxxx, setDate, setTime</code>,所有的改变都不会改变这个对象的值
 *
 */
public abstract class JaCalendar {
	/**
	 * Fixed spans in milliseconds; a day is always 24 hours here, and TIME_YEAR and TIME_LEAP_YEAR
	 * are 365 and 366 such days.
	 */
	protected static final long TIME_SECOND = 1000L;
	protected static final long TIME_MINUTE = 60L * TIME_SECOND;
	protected static final long TIME_HOUR = 60L * TIME_MINUTE;
	protected static final long TIME_DAY = 24L * TIME_HOUR;
	protected static final long TIME_YEAR = 365L * TIME_DAY;
	protected static final long TIME_LEAP_YEAR = TIME_YEAR + TIME_DAY;

	/**
	 * Read once from JaTimeZone at class load; the START_ date fields become the fixed date of
	 * time-only values, and ZONE_OFFSET shifts their milliseconds.
	 */
	public static final int START_YEAR = JaTimeZone.getYear();
	public static final int START_MONTH = JaTimeZone.getMonth();
	public static final int START_DAY = JaTimeZone.getDay();
	public static final int START_HOUR = JaTimeZone.getHour();
	public static final int START_MINUTE = JaTimeZone.getMinute();
	public static final int START_SECOND = JaTimeZone.getSecond();
	public static final int START_MILLISECOND = JaTimeZone.getMillisecond();
	public static final long ZONE_OFFSET = JaTimeZone.getOffset();

	/**
	 * 最大时间:2200年, 之后的效果未测试。
	 */
	public static final int MAX_YEAR = 2200;

	/**
	 * Lowest year covered by year_times; the factories route anything earlier to JaCalendarCal.
	 */
	public static final int MIN_YEAR = JaTimeZone.getMinYear();

	/**
	 * 以JaCalendar.START_WEEK_YEAR(默认1900年)为计算星期的起始年
	 */
	public static final int START_WEEK_YEAR = 1900;

	/**
	 * 从JaCalendar.START_WEEK_YEAR到MAX_YEAR之间各年的开始日的weekday
	 */
	//weekday is from 0 to 6
	protected static final int[] years_weeks = new int[MAX_YEAR - START_WEEK_YEAR + 1];
	/**
	 * Start of MAX_YEAR in epoch milliseconds; checkTimeInMill rejects any time at or beyond it.
	 */
	protected static final long MAX_TIMES;
	/**
	 * 以1970年1月1日0时0分0秒为基准0时，年      &rarr;  毫秒数
	 */
	protected static final long MIN_TIMES;
	/**
	 * year_times[i] is the epoch millisecond of 00:00:00.000 on January 1 of year MIN_YEAR + i in
	 * the default time zone; JaCalendarImpl binary-searches it to decode the year.
	 */
	protected static final long[] year_times;

	/**
	 * 每个月的天数
	 */
	protected static final int[] non_leap_month_days = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	/**
	 * Both month tables are indexed by month - 1, so callers must pass a month from 1 to 12.
	 */
	protected static final int[] leap_month_days = new int[]{31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

	/**
	 * 只含有日期的方式创建JaCalendar
	 * @see com.wk.util.JaCalendar#createForDate(long)
	 */
	protected static final int DATE = 1;
	/**
	 * 只含有时分秒的时间方式创建JaCalendar
	 * @see com.wk.util.JaCalendar#createForTime(long)
	 */
	protected static final int TIME = 2;
	/**
	 * 日期时间
	 * @see com.wk.util.JaCalendar#createForDatetime(long) 
	 */
	protected static final int DATETIME = 3;

	static {
		// The length covers MIN_YEAR through MAX_YEAR inclusive, so the last entry marks the end
		// of the supported range.
		int MAX_LEN = MAX_YEAR - MIN_YEAR + 1;
		year_times = new long[MAX_LEN];

		// One default-zone Calendar is pinned to January 1 at midnight, and each pass changes only
		// YEAR. MILLISECOND is cleared separately because set(y, m, d, h, mi, s) leaves it at the
		// current clock value.
		Calendar cal = Calendar.getInstance();
		cal.set(1970, 0, 1, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < MAX_LEN; i++) {
			cal.set(Calendar.YEAR, MIN_YEAR + i);
			year_times[i] = cal.getTimeInMillis();
		}

		// MIN_TIMES is the start of MIN_YEAR; createForDatetime and createForDate compare against
		// it to pick an implementation.
		MIN_TIMES = year_times[0];
		MAX_TIMES = year_times[MAX_LEN - 1];

		//每年第一天的weekday
		int offset = 1;
		//years_weeks中元素的序号
		int k = 0;
		// Index k stands for year START_WEEK_YEAR + k; 1900 is seeded with 1 in the numbering
		// where 0 is Sunday, as getDayOfWeek uses.
		years_weeks[k] = offset;
		for (int i = START_WEEK_YEAR + 1; i < MAX_YEAR; i++) {
			// Each year starts (days of previous year + previous start) mod 7 later; e.g. 1900 is
			// not leap, so (365 + 1) % 7 = 2 and 1901 starts on a Tuesday.
			int days = getDaysOfYear(i - 1);
			offset = (days + offset) % 7;
			k++;
			years_weeks[k] = offset;
		}
	}

	/**
	 * 得到相对于1970年1月1日0时0分0秒的毫秒数
	 * @return this time
	 */
	public abstract long getTimeInMillis();

	/**
	 * 得到年
	 * @return year
	 */
	public abstract int getYear();

	/**
	 * 得到月
	 * @return month of the year , starts from 1
	 */
	public abstract int getMonth();

	/**
	 * 得到日
	 * @return day of the month, starts from 1 to the days of current month
	 */
	public abstract int getDay();

	/**
	 * 得到小时
	 * @return hour of the day , from 0 to 23
	 */
	public abstract int getHour();
	/**
	 * 得到分钟
	 * @return minute of the hour, from 0 to 59
	 */
	public abstract int getMinute();
	/**
	 * 得到秒
	 * @return second of the minute, from 0 to 59
	 */
	public abstract int getSecond();
	/**
	 * 得到毫秒
	 * @return millisecond of the second, from 0 to 999
	 */
	public abstract int getMilliSecond();

	/**
	 * 加年份
	 * @param offset
	 * @return 加完后新的JaCalendar
	 */
	public abstract JaCalendar addYears(int offset);

	/**
	 * 加月
	 * @param offset
	 * @return 加完后的新JaCalendar
	 */
	public abstract JaCalendar addMonths(int offset);

	/**
	 * 含有年月日时分秒的时间,等价于用getTimeInMillis()
	 * @param time 相对于1970年1月1日的毫秒数
	 * @return JaCalendar
	 */
	public static JaCalendar createForDatetime(long time) {
		// Only the upper bound is checked; times before MIN_TIMES fall back to the Calendar-based
		// implementation.
		checkTimeInMill(time);
		if(time >= MIN_TIMES) {
			return new JaCalendarImpl(time, JaCalendar.DATETIME);
		} else {
			return new JaCalendarCal(time, JaCalendar.DATETIME);
		}
	}

	/**
	 * 只含有时分秒的时间
	 * @param time 相对于1970年1月1日的毫秒数
	 * @return JaCalendar
	 */
	public static JaCalendar createForTime(long time) {
		checkTimeInMill(time);
		if(time < MIN_TIMES) {
			// A time before MIN_TIMES is shifted by MIN_TIMES + ZONE_OFFSET, then moved forward in
			// 256-day steps until it is no longer below MIN_TIMES, so JaCalendarImpl can decode
			// its time of day from the tables.
			time += MIN_TIMES + ZONE_OFFSET;
			while(time < MIN_TIMES) {
				time += 256 * TIME_DAY;
			}
		}
		return new JaCalendarImpl(time, JaCalendar.TIME);
	}

	/**
	 * 只含有年月日的日期
	 * @param time 相对于1970年1月1日的毫秒数
	 * @return
	 */
	public static JaCalendar createForDate(long time) {
		checkTimeInMill(time);
		if(time >= MIN_TIMES) {
			return new JaCalendarImpl(time, JaCalendar.DATE);
		} else {
			return new JaCalendarCal(time, JaCalendar.DATE);
		}
	}

	/**
	 * No date check is needed because JaCalendarImpl pins the date of time-only values to
	 * START_YMD.
	 */
	public static JaCalendar createForTime(int hour, int minute, int second, int mill) {
		checkTime(hour, minute, second, mill);
		return new JaCalendarImpl(hour, minute, second, mill);
	}

	/**
	 * 从年月日创建时间点, 年，月，日，时，分，秒，毫秒:0--59,0---999
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static JaCalendar create(int year, int month, int day) {
		return create(year, month, day, 0, 0, 0, 0);
	}
	/**
	 * 从年月日多元素,并必须确认每个元素的取值范围是否符合要求，
	 * 因为这个类不可更改传值
	 * @param year - month - day - hour - minute - second - mill
	 * @return
	 */
	public static JaCalendar create(int year, int month, int day, int hour, int minute, int second, int mill) {
		// The year must lie in [START_WEEK_YEAR, MAX_YEAR) so the week methods can index
		// years_weeks.
		if(year >= MAX_YEAR) {
			throw new IllegalArgumentException("Too big year :" + year);
		}
		if(year < START_WEEK_YEAR) {
			throw new IllegalArgumentException("Too small year :" + year);
		}
		if(month < 1 || month > 12) {
			throw new IllegalArgumentException("Invalid month :" + month);
		}
		if(day < 1 || day > 31) {
			throw new IllegalArgumentException("Invalid day :" + day);
		}
		// A day past the month's end rolls into the next month; e.g. create(2013, 2, 30) gives 30
		// - 28 = 2, so the result is 2013-03-02.
		int max_days_of_month = isLeapYear(year) ? leap_month_days[month - 1] : non_leap_month_days[month - 1];
		if(day > max_days_of_month) {
			//对于2012-03-31这样的加一个月的情况，最后为2012-05-01
			day = day - max_days_of_month;
			month += 1;
			if(month > 12) {
				month = 1;
				year += 1;
			}
		}
		// The time fields are checked only after the date is normalized; any out-of-range time
		// throws IllegalArgumentException.
		checkTime(hour, minute, second, mill);
		return create0(year, month, day, hour, minute, second, mill);
	}

	private static JaCalendar create0(int year, int month, int day, int hour, int minute, int second, int mill) {
		// The choice is made by year rather than by milliseconds; years from MIN_YEAR onward use
		// the lookup tables.
		if(year >= MIN_YEAR) {
			return new JaCalendarImpl(year, month, day, hour, minute, second, mill);
		} else {
			return new JaCalendarCal(year, month, day, hour, minute, second, mill);
		}
	}

	private static void checkTime(int hour, int minute, int second, int mill) {
		// Each field must lie in its half-open range, e.g. hour in 0..23 and millisecond in
		// 0..999.
		if(hour < 0 || hour >= 24) {
			throw new IllegalArgumentException("Invalid hour :" + hour);
		}
		if(minute < 0 || minute >= 60) {
			throw new IllegalArgumentException("Invalid minute :" + minute);
		}
		if(second < 0 || second >= 60) {
			throw new IllegalArgumentException("Invalid second :" + second);
		}
		if(mill < 0 || mill >= 1000) {
			throw new IllegalArgumentException("Invalid millisecond :" + mill);
		}
	}

	private static void checkTimeInMill(long time) {
		if(time >= MAX_TIMES) {
			throw new IllegalArgumentException("Too big time :" + time);
		}
	}

	/**
	 * 设置这个时间点的年份
	 * @param year - month day hour minute second mill不变
	 * @return 新的JaCalendar
	 */
	public JaCalendar setYear(int year) {
		// Goes through create, so the same checks and day rollover apply; e.g. setting 2013 on a
		// February 29 value gives 2013-03-01.
		return create(year, getMonth(), getDay(),
				getHour(), getMinute(), getSecond(), getMilliSecond());
	}

	public JaCalendar setMonth(int month) {
		return create(getYear(), month, getDay(),
				getHour(), getMinute(), getSecond(), getMilliSecond());
	}

	public JaCalendar setDay(int day) {
		return create(getYear(), getMonth(), day,
				getHour(), getMinute(), getSecond(), getMilliSecond());
	}

	public JaCalendar setHour(int hour) {
		return create(getYear(), getMonth(), getDay(),
				hour, getMinute(), getSecond(), getMilliSecond());
	}

	public JaCalendar setMinute(int minute) {
		return create(getYear(), getMonth(), getDay(),
				getHour(), minute, getSecond(), getMilliSecond());
	}

	public JaCalendar setSecond(int second) {
		return create(getYear(), getMonth(), getDay(),
				getHour(), getMinute(), second, getMilliSecond());
	}

	public JaCalendar setMilliSecond(int mill) {
		return create(getYear(), getMonth(), getDay(),
				getHour(), getMinute(), getSecond(), mill);
	}
	/**
	 * 设置这个时间点的日期
	 * @param year
	 * @param month
	 * @param day
	 * @return this.hour, minute, second, mill保持不变
	 */
	public JaCalendar setDate(int year, int month, int day) {
		return create(year, month, day,
				getHour(), getMinute(), getSecond(), getMilliSecond());
	}

	public JaCalendar setTime(int hour, int minute, int second) {
		return create(getYear(), getMonth(), getDay(),
				hour, minute, second, getMilliSecond());
	}

	public JaCalendar setTime(int hour, int minute, int second, int mill) {
		return create(getYear(), getMonth(), getDay(),
				hour, minute, second, mill);
	}

	public JaCalendar setTime(int year, int month, int day, int hour, int minute, int second, int mill) {
		return create(year, month, day, hour, minute, second, mill);
	}

	public JaCalendar addDays(int offset) {
		// The int offset is widened to long by the multiplication with TIME_DAY, so large offsets
		// do not overflow int. The result passes through createForDatetime, so the MAX_TIMES check
		// and implementation choice apply.
		return createForDatetime(getTimeInMillis() + offset * TIME_DAY);
	}

	/**
	 * 这个时间点向前或向后时间
	 * @param offset 如果是正数则后移
	 * @return
	 */
	public JaCalendar addHours(int offset) {
		return createForDatetime(getTimeInMillis() + offset * TIME_HOUR);
	}

	public JaCalendar addMinutes(int offset) {
		return createForDatetime(getTimeInMillis() + offset * TIME_MINUTE);
	}

	public JaCalendar addSeconds(int offset) {
		return createForDatetime(getTimeInMillis() + offset * TIME_SECOND);
	}

	public JaCalendar addMilliSeconds(int offset) {
		return createForDatetime(getTimeInMillis() + offset);
	}

	/**
	 * 加时间，不包括年月日
	 * @param offset 如果是正数则后移
	 * @return
	 */
	public JaCalendar addHoursForTime(int offset) {
		// Goes through createForTime instead of createForDatetime, so the result keeps only the
		// time of day and its date is pinned.
		return createForTime(getTimeInMillis() + offset * TIME_HOUR);
	}

	public JaCalendar addMinutesForTime(int offset) {
		return createForTime(getTimeInMillis() + offset * TIME_MINUTE);
	}

	public JaCalendar addSecondsForTime(int offset) {
		return createForTime(getTimeInMillis() + offset * TIME_SECOND);
	}

	public JaCalendar addMilliSecondsForTime(int offset) {
		return createForTime(getTimeInMillis() + offset);
	}

	/**
	 * 得到这个月的天数
	 * @return
	 */
	public int getDaysOfMonth() {
		return getDaysOfMonth(getYear(), getMonth());
	}

	/**
	 * Picks the February length by isLeapYear; month must be 1 to 12.
	 */
	public static int getDaysOfMonth(int year, int month) {
		if(isLeapYear(year)) {
			return leap_month_days[month - 1];
		} else {
			return non_leap_month_days[month - 1];
		}
	}

	/**
	 *这一天是这一年的第几天,每年的第一天为1
	 * @return 1--366
	 */
	public int getDayOfYear() {
		return JaCalendar.getDayOfYear(getYear(), getMonth(), getDay());
	}

	/**
	 * Sums the lengths of the months before this one and adds the day; e.g. 2012-03-01 gives 31 +
	 * 29 + 1 = 61.
	 */
	public static int getDayOfYear(int year, int month, int day) {
		int days = 0;
		if(isLeapYear(year)) {
			for(int i = 0; i < (month - 1); i++) {
				days += leap_month_days[i];
			}
		} else {
			for(int i = 0; i < (month - 1); i++) {
				days += non_leap_month_days[i];
			}
		}
		return days + day;
	}
	/**
	 * 得到这一年的天数
	 * @return
	 */
	public int getDaysOfYear() {
		return getDaysOfYear(getYear());
	}

	public static int getDaysOfYear(int year) {
		if(isLeapYear(year)) {
			return 366;
		} else {
			return 365;
		}
	}

	/**
	 * 得到两个日期的间隔时间
	 */
	public static int getIntervalDays(int startyear, int startmonth, int startday, int endyear, int endmonth, int endday) {
		// Day-of-year difference plus the lengths of each full year from startyear up to endyear;
		// e.g. 2011-12-31 to 2012-01-01 gives 1 - 365 + 365 = 1.
		int days = getDayOfYear(endyear, endmonth, endday) - getDayOfYear(startyear, startmonth, startday);
		for(int i = startyear; i < endyear; i++) {
			days += getDaysOfYear(i);
		}
		return days;
	}

	/**
	 * 得到这天的星期数
	 * @return 1--7,1为星期天
	 */
	public int getDayOfWeek() {
		// Adds the days elapsed this year to the weekday of January 1; e.g. 1901-01-03 gives 2 + 2
		// = 4, returned as 5 (Thursday).
		int offset = years_weeks[getYear() - START_WEEK_YEAR];
		//offset 从0到6
		offset += (getDayOfYear() - 1);
		return (offset % 7) + 1;
	}

	/**
	 * 得到这一月第一天的weekday
	 * @return 0 --6
	 */
	public int getWeekOfFirstDayOfMonth() {
		// The days before the first of the month are the day of year minus the day of month, added
		// to the weekday of January 1.
		int offset = years_weeks[getYear() - START_WEEK_YEAR];
		//offset 从0到6
		offset += (getDayOfYear() - getDay());
		return offset % 7;
	}

	/**
	 * 得到这一天是这一月的第几周
	 * @return 1 2 3 4 5 6
	 */
	public int getWeekOfMonth() {
		// Weeks start on Sunday, so this is the ceiling of (weekday of the 1st + day) / 7; e.g. a
		// month starting on Saturday (6) puts day 1 in week 1 (7/7) and day 2 in week 2 (8/7).
		int offset = getWeekOfFirstDayOfMonth();
		offset += getDay();
		//整除时不再加1, 否则加1
		int count = offset / 7;
		if(offset % 7 > 0) {
			count++;
		}
		return count;
	}

	/**
	 * 得到这一天是这一年的第几个星期
	 * @return 1 -- 54
	 */
	public int getWeekOfYear() {
		int offset = years_weeks[getYear() - START_WEEK_YEAR];
		// Same ceiling count over the year; e.g. if January 1 is a Tuesday (2), January 5 is week
		// 1 (7) and Sunday January 6 is week 2 (8).
		offset += getDayOfYear();

		int count = offset / 7;
		if(offset % 7 > 0) {
			count++;
		}
		return count;
	}

	public static boolean isLeapYear(final int year) {
		// Gregorian rule: (year & 3) == 0 tests divisibility by 4, century years count only when
		// divisible by 400, so 1900 is not leap and 2000 is.
		if(((year & 3) == 0 && year % 100 != 0) || (year % 400 == 0)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		// Fields are appended without zero padding, e.g. "2012-3-5 8:7:6.5".
		StringBuilder sb = new StringBuilder(32);
		sb.append(getYear());
		sb.append('-');
		sb.append(getMonth());
		sb.append('-');
		sb.append(getDay());
		sb.append(' ');
		sb.append(getHour());
		sb.append(':');
		sb.append(getMinute());
		sb.append(':');
		sb.append(getSecond());
		sb.append('.');
		sb.append(getMilliSecond());
		return sb.toString();
	}
}
