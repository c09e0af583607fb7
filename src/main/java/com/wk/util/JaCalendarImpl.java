/*
 * Implements JaCalendar for times from the start of MIN_YEAR onward using epoch milliseconds and
 * precomputed lookup tables instead of java.util.Calendar. Each value stores currTime and decodes
 * it into two packed ints on first use. initYMD binary-searches year_times, then the month and day
 * tables, to fill ymd. initHMS subtracts that day's midnight and searches the hour, minute and
 * second tables to fill hms. Constructors built from fields fill both ints at once, and addYears
 * and addMonths defer to JaCalendarCal when the target year is before MIN_YEAR.
 */
package com.wk.util;

/**
 * 对指定的long timeInMills(相对于1970年1月1日0时0分0秒0的毫秒数)的JaCalendar实现,
 * 在MIN_YEAR年之后的
 * @see com.wk.util.JaCalendar
 *
 */
public class JaCalendarImpl extends JaCalendar {
	/**
	 * Packs the start date in the same layout as ymd; time-only values use it as their fixed date.
	 */
	public static final int START_YMD = START_YEAR<<10 | START_MONTH<<6 | START_DAY;
	/**
	 * The month tables hold each month's first-day offset from January 1, e.g. leap_month_times[2]
	 * is 60 days; the other tables hold index times one day, hour, minute or second.
	 */
	private static final long[] non_leap_month_times = new long[12];
	private static final long[] leap_month_times = new long[12];
	private static final long[] day_times = new long[31];
	private static final long[] hour_times = new long[24];
	private static final long[] minute_times = new long[60];
	private static final long[] second_times = new long[60];
	/**
	 * 从一年的一月一日算起,每月的第1天的毫秒数,以及日、时、分、秒对应的毫秒数
	 */
	static {
		non_leap_month_times[0] = 0L;
		leap_month_times[0] = 0L;
		for(int i = 1; i < non_leap_month_times.length; i++) {
			non_leap_month_times[i] = non_leap_month_times[i-1] + non_leap_month_days[i-1] * TIME_DAY;
			leap_month_times[i] = leap_month_times[i-1] + leap_month_days[i-1] * TIME_DAY;
		}
		for(int i = 0; i < day_times.length; i++) {
			day_times[i] = TIME_DAY * i;
		}
		for(int i = 0; i < hour_times.length; i++) {
			hour_times[i] = TIME_HOUR * i;
		}
		for(int i = 0; i < minute_times.length; i++) {
			minute_times[i] = TIME_MINUTE * i;
		}
		for(int i = 0; i < second_times.length; i++) {
			second_times[i] = TIME_SECOND * i;
		}
	}
	/**
	 * 指定的long timeInMills(相对于1970年1月1日0时0分0秒0的毫秒数)
	 * @see #initYMD(long)
	 * @see #initHMS(long, int)
	 */
	private final long currTime;
	/**
	 * 第10位以上是年,<br />
	 * 第6到9位是月(1--12)<br />
	 * 最后6位是日(1--31),<br />
	 * 为0时表示尚未计算。
	 */
	private transient int ymd;
	/**
	 * 第28位是已计算的标志,<br />
	 * 第22到27位是小时(0--23),<br />
	 * 第16到21位是分钟(0--59)<br />
	 * 第10到15位是秒(0--59),<br />
	 * 最后10位是毫秒(0--999)
	 */
	private transient int hms;

	/**
	 * 从指定的long timeInMills(相对于1970年1月1日0时0分0秒0的毫秒数),以及类型返回JaCalendar
	 * @param time
	 * @param type 不管类型是什么,都无法改变time的时区
	 */
	JaCalendarImpl(long time, int type) {
		switch(type) {
		case DATE:
			int ymd = initYMD(time);
			this.ymd = ymd;
			// 268435456 is 1 << 28: the computed flag with hour, minute, second and millisecond
			// all zero, i.e. midnight.
			this.hms = 268435456;
			//只保留日期, 把时分秒毫秒去掉
			this.currTime = getMillOfYMD(ymd);
			break;
		case TIME:
			ymd = initYMD(time);
			hms = initHMS(time, ymd);
			// currTime becomes the time of day in milliseconds minus ZONE_OFFSET, while ymd is
			// replaced by START_YMD.
			currTime = getMillOfHMS(hms) - ZONE_OFFSET;
			//时间相加,年，月，日的值保持固定
			this.ymd = START_YMD;
			this.hms = hms;
			break;
		case DATETIME:
		default:
			// Only the milliseconds are stored; ymd and hms stay 0 until a getter decodes them.
			this.currTime = time;
			break;
		}
	}

	/**
	 * 从指定的年月日小时分钟秒毫秒返回JaCalendar,
	 * 所有元素不允许越界
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second
	 * @param mill
	 */
	JaCalendarImpl(int year, int month, int day,
			int hour, int minute, int second, int mill) {
		this.currTime = getMillOfYMD(year, month, day) + getMillOfHMS(hour, minute, second, mill);

		// Day uses the low 6 bits, month the next 4 and year the rest; e.g. 2012-03-05 packs as
		// 2012 << 10 | 3 << 6 | 5.
		this.ymd = (year<<10 | month<<6 | day);
		// Bit 28 keeps hms non-zero even at 00:00:00.000, so checkHMS does not treat a computed
		// midnight as missing.
		this.hms = 1<<28 | hour<<22 | minute<<16 | second<<10 | mill;
	}

	/**
	 * 时间相加,年，月，日的值保持固定
	 * @param hour
	 * @param minute
	 * @param second
	 * @param mill
	 */
	JaCalendarImpl(int hour, int minute, int second, int mill) {
		currTime = getMillOfHMS(hour, minute, second, mill) - ZONE_OFFSET;

		this.ymd = START_YMD;
		this.hms = 1<<28 | hour<<22 | minute<<16 | second<<10 | mill;
	}

	private void checkYMD() {
		// 0 can mark "not computed" because any real packed date has a day of at least 1.
		if(ymd == 0) {
			ymd = initYMD(currTime);
		}
	}

	private void checkHMS() {
		if(hms == 0) {
			// ymd must be decoded first because initHMS subtracts that day's midnight from
			// currTime.
			checkYMD();
			hms = initHMS(currTime, ymd);
		}
	}

	/**
	 * 年月日的毫秒数(相对于1970年1月1日)
	 */
	private static long getMillOfYMD(int ymd) {
		return getMillOfYMD(ymd>>10, (ymd>>6)&15, ymd&63);
	}

	private static long getMillOfYMD(int year, int month, int day) {
		//得到到这个天为止的毫秒数
		long time;
		// Adds the year start, the month offset and day - 1 whole days; e.g. 2012-03-02 is the
		// 2012 start plus 60 + 1 = 61 days.
		time = year_times[year - MIN_YEAR];
		time += JaCalendar.isLeapYear(year) ? leap_month_times[month-1] : non_leap_month_times[month-1];
		time += day_times[day-1];
		return time;
	}

	/**
	 * 时分秒毫秒的毫秒数
	 */
	private static long getMillOfHMS(int hms) {
		// Hour, minute and second each take 6 bits and the millisecond 10, matching the hms
		// layout.
		return getMillOfHMS( (hms>>22)&63, (hms>>16)&63, (hms>>10)&63, hms&1023);
	}

	private static long getMillOfHMS(int hour, int minute, int second, int mill) {
		//得到到这个毫秒为止的毫秒数
		long time = hour_times[hour];
		time += minute_times[minute];
		time += second_times[second];
		time += mill;
		return time;
	}

	/**
	 * 时分秒毫秒
	 * @see #initYMD(long)
	 * @param time 完整的毫秒数, 年月日的毫秒数在方法内减去
	 * @param ymd
	 * @return
	 */
	private static int initHMS(long time, int ymd) {
		//去掉年月日的毫秒数, 得到时间差
		time -= getMillOfYMD(ymd);
		int hour = 0;
		int minute = 0;
		int second = 0;
		// Once the remainder reaches 0, the later fields stay 0 without another search.
		if(time != 0) {
			hour = binarySearchUp(hour_times, time);
			time -= hour_times[hour];
		}
		if(time != 0) {
			minute = binarySearchUp(minute_times, time);
			time -= minute_times[minute];
		}
		if(time != 0) {
			second = binarySearchUp(second_times, time);
			time -= second_times[second];
		}
		int mill = (int)time;
		return 1<<28 | hour<<22 | minute<<16 | second<<10 | mill;
	}

	/**
	 * 得到的值为年月日<br />
	 * 用二分法依次取年，月，日的值
	 * @return
	 */
	private static int initYMD(long time) {
		// Expects MIN_TIMES <= time < MAX_TIMES; a time before the first table entry would make
		// index -1.
		int index = binarySearchUp(year_times, time);
		//二分完后,总是在对应的During of time里面
		int year = MIN_YEAR + index;
		time -= year_times[index];

		boolean is_leap_year = JaCalendar.isLeapYear(year);
		long[] month_times = is_leap_year ? leap_month_times : non_leap_month_times;
		int index1 = binarySearchUp(month_times, time);
		int month = index1 + 1;
		time -= month_times[index1];

		int index2 = binarySearchUp(day_times, time);
		int day = index2 + 1;
		return year<<10 | month<<6 | day;
	}

	/**
	 * 二分法, 返回不大于value的最大元素的序号
	 * @param array 有序数组
	 * @param value 在有序数组内
	 */
	private static int binarySearchUp(long[] array, long value) {
		// Returns the index of the largest element not above value; e.g. 5,400,000 ms in
		// hour_times narrows to low = high = 2, and since 7,200,000 is greater, it returns 1. A
		// value below array[0] returns -1.
		int low = 0;
		int high = array.length - 1;
		int mid = 0;
		while (low < high) {
			mid = (low + high) >>> 1;
			long midVal = array[mid];
			if (value > midVal) {
				low = mid + 1;
			} else if(value >= midVal) {//意味着这就是我们要找的位置
				return mid;
			} else {
				high = mid;
			}
		}
		assert low == high;
		//意味着这就是我们要找的位置,否则为左边的值
		if(value >= array[low]) {
			return low;
		} else {
			return low - 1;
		}
	}

	@Override
	public long getTimeInMillis() {
		return currTime;
	}

	@Override
	public int getYear() {
		checkYMD();
		return ymd >> 10;
	}
	@Override
	public int getMonth() {
		checkYMD();
		return (ymd >> 6) & 15;
	}
	@Override
	public int getDay() {
		checkYMD();
		return ymd & 63;
	}
	@Override
	public int getHour() {
		checkHMS();
		return (hms >> 22) & 63;
	}
	@Override
	public int getMinute() {
		checkHMS();
		return (hms >> 16) & 63;
	}
	@Override
	public int getSecond() {
		checkHMS();
		return (hms >> 10) & 63;
	}
	@Override
	public int getMilliSecond() {
		checkHMS();
		return hms & 1023;
	}

	@Override
	public JaCalendar addYears(int offset) {
		int year = getYear();
		year += offset;
		// The day is clamped rather than rolled over; e.g. 2012-02-29 plus one year gives
		// 2013-02-28.
		if(year < MIN_YEAR) {
			JaCalendar jacal = new JaCalendarCal(currTime, JaCalendar.DATETIME);
			return jacal.addYears(offset);
		}
		int month = getMonth();
		int day = getDay();
		int max_days_of_month = getDaysOfMonth(year, month);
		if(day > max_days_of_month) {
			day = max_days_of_month;
		}
		return new JaCalendarImpl(year, month, day, getHour(), getMinute(), getSecond(), getMilliSecond());
	}

	@Override
	public JaCalendar addMonths(int offset) {
		int year = getYear();
		int month = getMonth();
		month += offset;
		// Java division truncates toward zero, so a month result of 0 or less is lifted by 12 and
		// the year lowered by one; e.g. March minus 15 gives -12, year_offset -1, month 0, then
		// December two years earlier.
		int year_offset = month / 12;
		month = month % 12;
		if(month <= 0) {
			month += 12;
			year_offset--;
		}
		year += year_offset;
		if(year < MIN_YEAR) {
			JaCalendar jacal = new JaCalendarCal(currTime, JaCalendar.DATETIME);
			return jacal.addMonths(offset);
		}
		int day = getDay();
		int max_days_of_month = getDaysOfMonth(year, month);
		// Unlike create, which rolls into the next month, this clamps to the month's last day;
		// e.g. 2012-01-31 plus one month gives 2012-02-29.
		if(day > max_days_of_month) {
			day = max_days_of_month;
		}
		return new JaCalendarImpl(year, month, day, getHour(), getMinute(), getSecond(), getMilliSecond());
	}
}
