package com.wk.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * DateTime Class.
 */
public final class JaDateTime extends JaDateTimeBase<JaDateTime> implements Externalizable, Cloneable {

	/**
     * Constructs a <tt>JaDateTime</tt> object for Externalizable.
     */
    public JaDateTime() {
    }

    /**
     * Every factory and modifier builds through this constructor, so each result carries type
     * DATETIME.
     */
    private JaDateTime(JaCalendar cal) {
        super(cal, DateTimeType.DATETIME);
    }

    /**
     * Return Add <tt>offset</tt> Year(s).
     *
     * @param offset
     *            Offset
     */
    public JaDateTime addYear(int offset) {
        // Wraps the calendar's result in a new JaDateTime instead of assigning to this object's
        // fields.
        return new JaDateTime(cal.addYears(offset));
    }

    /**
     * Return Add <tt>offset</tt> Month(s).
     *
     * @param offset
     *            Offset
     */
    public JaDateTime addMonth(int offset) {
        return new JaDateTime(cal.addMonths(offset));
    }

    /**
     * Return Add <tt>offset</tt> Day(s).
     *
     * @param offset
     *            Offset
     */
    public JaDateTime addDay(int offset) {
        return new JaDateTime(cal.addDays(offset));
    }


    /**
     * Return Add <tt>offset</tt> Hour(s).
     *
     * @param offset
     *            Offset
     */
    public JaDateTime addHour(int offset) {
        return new JaDateTime(cal.addHours(offset));
    }

    /**
     * Return Add <tt>offset</tt> Minute(s).
     *
     * @param offset
     *            Offset
     */
    public JaDateTime addMinute(int offset) {
        return new JaDateTime(cal.addMinutes(offset));
    }

    /**
     * Return Add <tt>offset</tt> Second(s).
     *
     * @param offset
     *            Offset
     */
    public JaDateTime addSecond(int offset) {
        return new JaDateTime(cal.addSeconds(offset));
    }

    /**
     * Return Add <tt>offset</tt> MilliSecond(s).
     *
     * @param offset
     *            Offset
     */
    public JaDateTime addMillisecond(int offset) {
        return new JaDateTime(cal.addMilliSeconds(offset));
    }

    public JaDateTime setYear(int year) {
        return new JaDateTime(cal.setYear(year));
    }

    /**
     * Year
     */
    public int getYear() {
        return cal.getYear();
    }

    public String getYearString() {
        // Pads the year to four digits with leading zeros, so year 5 prints as 0005.
        return StringUtil.padStringWidthBefor(StringUtil.valueOf(getYear()), 4, '0');
    }

    /**
     * Return a new JaDateTime which set specified Month
     *
     * @param month
     *            Specified Month,the value base on <b>1</b>.
     */
    public JaDateTime setMonth(int month) {
        return new JaDateTime(cal.setMonth(month));
    }

    /**
     * Month
     */
    public int getMonth() {
        return cal.getMonth();
    }

    /**
     * Month String,with start '0';
     */
    public String getMonthString() {
        return new String(StringUtil.int2str2(getMonth()));
    }

    /**
     * Return a new JaDateTime which set specified Day
     *
     * @param day
     *            Specified Day,the value base on <b>1</b>.
     */
    public JaDateTime setDay(int day) {
        return new JaDateTime(cal.setDay(day));
    }

    /**
     * Day ，int value base 1
     */
    public int getDay() {
        return cal.getDay();
    }

    /**
     * Day String,with start '0';
     */
    public String getDayString() {
        return new String(StringUtil.int2str2(getDay()));
    }

    /**
     * Return a new JaDateTime which set specified Hour
     *
     * @param hour
     *            Specified Hour,the value base on <b>0</b>.
     */
    public JaDateTime setHour(int hour) {
        return new JaDateTime(cal.setHour(hour));
    }

    /**
     * Hour ，int value base 0
     */
    public int getHour() {
        return cal.getHour();
    }

    /**
     * Hour String,with start '0';
     */
    public String getHourString() {
        return new String(StringUtil.int2str2(getHour()));
    }

    /**
     * Return a new JaDateTime which set specified Minute
     *
     * @param minute
     *            Specified Minute,the value base on <b>0</b>.
     */
    public JaDateTime setMinute(int minute) {
        return new JaDateTime(cal.setMinute(minute));
    }

    /**
     * Minute ，int value base 0
     */
    public int getMinute() {
        return cal.getMinute();
    }

    /**
     * Minute String,with start '0';
     */
    public String getMinuteString() {
        return new String(StringUtil.int2str2(getMinute()));
    }

    /**
     * Return a new JaDateTime which set specified Second
     *
     * @param second
     *            Specified Second,the value base on <b>0</b>.
     */
    public JaDateTime setSecond(int second) {
        return new JaDateTime(cal.setSecond(second));
    }

    /**
     * Second ，int value base 0
     */
    public int getSecond() {
        return cal.getSecond();
    }

    /**
     * Second with start '0';
     */
    public String getSecondString() {
        return new String(StringUtil.int2str2(getSecond()));
    }

    /**
     * Return a new JaDateTime which set specified MilliSecond
     *
     * @param millisecond
     *            Specified millisecond,the value base on <b>0</b>.
     */
    public JaDateTime setMillisecond(int millisecond) {
        return new JaDateTime(cal.setMilliSecond(millisecond));
    }

    /**
     * MilliSecond ，int value base 0
     */
    public int getMillisecond() {
        return cal.getMilliSecond();
    }

    /**
     * MilliSecond with start '0';
     */
    public String getMillisecondString() {
        // Uses int2str3, not int2str2, because milliseconds run from 0 to 999.
        return new String(StringUtil.int2str3(getMillisecond()));
    }

    /**
     * Return a new JaDateTime with the specified date.
     */
    public JaDateTime setTime(int year, int month, int day) {
        // This three-argument overload sets the date, not the time of day; it goes to cal.setDate.
        return new JaDateTime(cal.setDate(year, month, day));
    }

    /**
     * Return a new JaDateTime with the specified time of day.
     */
    public JaDateTime setTime(int hour, int minute, int second, int millisecond) {
        return new JaDateTime(cal.setTime(hour, minute, second, millisecond));
    }

    /**
     * Return a new JaDateTime with the specified date and time.
     */
    public JaDateTime setTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        // Uses none of this object's value; it is the static seven-argument valueOf.
        return JaDateTime.valueOf(year, month, day, hour, minute, second, millisecond);
    }

    /**
     * Return a Java sql Timestamp corresponding this JaDateTime
     */
    public Timestamp timestampValue() {
        return new Timestamp(cal.getTimeInMillis());
    }

    /**
     * Return a Java sql Date holding the date part of this JaDateTime
     */
    public Date dateValue() {
        int year = getYear();
        int month = getMonth();
        int day = getDay();
        // The deprecated java.sql.Date constructor takes the year minus 1900 and a 0-based month,
        // in the JVM default time zone: year 1970, month 3 becomes new Date(70, 2, day).
        return new Date(year - 1900, month - 1, day);
    }

    /**
     * Return a Java sql Time holding the time part of this JaDateTime
     */
    public Time timeValue() {
        int ihour = getHour();
        int iminute = getMinute();
        int isecond = getSecond();
        // The deprecated Time constructor takes hour, minute and second only, so milliseconds are
        // dropped here; the date part is set to 1 January 1970.
        return new Time(ihour, iminute, isecond);
    }

    public JaTime jaTimeValue() {
        // Unlike timeValue, this keeps the milliseconds.
        return JaTime.valueOf(getHour(), getMinute(), getSecond(), getMillisecond());
    }

    public JaDate jaDateValue() {
        return JaDate.valueOf(getYear(), getMonth(), getDay());
    }

    /**
     * Return just a String that like <tt>HHmmss.SSS</tt>.
     *
     * @return Time String like <tt>HHmmss.SSS</tt>.
     */
    protected String toSimpleTimeString() {
        // Capacity 10 is exactly the length of HHmmss.SSS.
        StringBuffer sb = new StringBuffer(10);
        String shour = getHourString();
        String sminute = getMinuteString();
        String ssecond = getSecondString();
        String smillisecond = getMillisecondString();
        sb.append(shour).append(sminute).append(ssecond).append('.').append(smillisecond);
        return sb.toString();
    }

    /**
     * Return just a String that like <tt>HH:mm:ss.SSS</tt>.
     *
     * @return Time String like <tt>HH:mm:ss.SSS</tt>.
     */
    public String toTimeString() {
        // Capacity 12 is exactly the length of HH:mm:ss.SSS.
        StringBuffer sb = new StringBuffer(12);
        sb.append(getHourString()).append(':').append(getMinuteString()).append(':').append(getSecondString()).append('.').append(getMillisecondString());
        return sb.toString();
    }

    /**
     * Return a Simple String that format like <tt>yyyyMMdd</tt>.
     *
     */
    public String toSimpleDateString() {
        StringBuffer sb = new StringBuffer(8);
        String syear = getYearString();
        String smonth = getMonthString();
        String sday = getDayString();
        sb.append(syear).append(smonth).append(sday);
        return sb.toString();
    }

    /**
     * Return a String that format like <tt>yyyy-MM-dd</tt>.
     *
     */
    public String toDateString() {
        StringBuffer sb = new StringBuffer(10);
        sb.append(getYearString()).append('-').append(getMonthString()).append('-').append(getDayString());
        return sb.toString();
    }

    /**
     * Return a String that format like <tt>yyyyMMdd HHmmss.SSS</tt>.
     * <p>
     * Just time include milliseconds
     * <p>
     *
     * @return Time String like <tt>yyyyMMdd HHmmss.SSS</tt>.
     */
    protected String toSimpleDateTimeString() {
        // 19 is 8 date characters, a space and 10 time characters.
        StringBuffer sb = new StringBuffer(19);
        sb.append(this.toSimpleDateString()).append(' ');
        sb.append(this.toSimpleTimeString());
        return sb.toString();
    }

    /**
     * Return a String that format like <tt>yyyy-MM-dd HH:mm:ss.SSS</tt>.
     * <p>
     * Just time include milliseconds
     * <p>
     *
     * @return Time String like <tt>yyyy-MM-dd HH:mm:ss.SSS</tt>.
     */
    protected String toDateTimeString() {
        // 23 is 10 date characters, a space and 12 time characters.
        StringBuffer sb = new StringBuffer(23);
        sb.append(this.toDateString()).append(' ');
        sb.append(this.toTimeString());
        return sb.toString();
    }

    /**
     * Return a String that format like <tt>yyyy-MM-dd HH:mm:ss.SSS</tt>.
     *
     */
    public String toString() {
        return this.toDateTimeString();
    }

    /**
     * Just support<br>
     * <tt>yyyyMMdd</tt><br>
     * <tt>yyyy-MM-dd</tt><br>
     * <tt>yyyyMMdd-HHmmss</tt><br>
     * <tt>yyyy-MM-dd HH:mm:ss</tt>
     * <tt>yyyyMMdd-HHmmss.SSS</tt><br>
     * <tt>yyyy-MM-dd HH:mm:ss.SSS</tt>
     *
     *
     * @param dateTimeStr
     *            yyyy-MM-dd HH:mm:ss.SSS or yyyyMMdd-HHmmss.SSS or yyyy-MM-dd
     *            or yyyyMMdd
     */
    public static JaDateTime valueOf(String dateTimeStr) {
        // Null and whitespace-only input give null, not an exception.
        if (dateTimeStr == null)
            return null;
        dateTimeStr = dateTimeStr.trim();
        if (dateTimeStr.equals(""))
            return null;
        // The format is chosen by the trimmed length alone: 8, 10, 15, 19 or more than 20. Any
        // other length, 20 included, throws IllegalArgumentException.
        int len = dateTimeStr.length();

        // The time and millisecond defaults stand for the date-only and seconds-only forms; every
        // accepted length sets all three date fields.
        String[] dateStr = new String[] { "1970", "01", "01" };
        String[] timeStr = new String[] { "00", "00", "00" };
        String milliStr = "000";

        if (len == 8) { // 19700101
            dateStr[0] = dateTimeStr.substring(0, 4);
            dateStr[1] = dateTimeStr.substring(4, 6);
            dateStr[2] = dateTimeStr.substring(6, 8);
        } else if (len == 10) { // 1970-01-01
            dateStr[0] = dateTimeStr.substring(0, 4);
            dateStr[1] = dateTimeStr.substring(5, 7);
            dateStr[2] = dateTimeStr.substring(8, 10);
        } else if (len == 15) { // 19700101-000000
            dateStr[0] = dateTimeStr.substring(0, 4);
            dateStr[1] = dateTimeStr.substring(4, 6);
            dateStr[2] = dateTimeStr.substring(6, 8);

            timeStr[0] = dateTimeStr.substring(9, 11);
            timeStr[1] = dateTimeStr.substring(11, 13);
            timeStr[2] = dateTimeStr.substring(13, 15);
        } else if (len == 19) {
            // At length 19, a '.' marks the compact form with milliseconds; without one it is the
            // dashed form with seconds.
            if (dateTimeStr.indexOf(".") > 0) { // 19700101-000000.000
                dateStr[0] = dateTimeStr.substring(0, 4);
                dateStr[1] = dateTimeStr.substring(4, 6);
                dateStr[2] = dateTimeStr.substring(6, 8);

                timeStr[0] = dateTimeStr.substring(9, 11);
                timeStr[1] = dateTimeStr.substring(11, 13);
                timeStr[2] = dateTimeStr.substring(13, 15);

                // The three characters after the dot at index 15.
                milliStr = dateTimeStr.substring(16, 19);

            } else { // 1970-01-01 00:00:00
                dateStr[0] = dateTimeStr.substring(0, 4);
                dateStr[1] = dateTimeStr.substring(5, 7);
                dateStr[2] = dateTimeStr.substring(8, 10);

                timeStr[0] = dateTimeStr.substring(11, 13);
                timeStr[1] = dateTimeStr.substring(14, 16);
                timeStr[2] = dateTimeStr.substring(17, 19);
            }
        } else if (len > 20) { // 1970-01-01 00:00:00.000
            dateStr[0] = dateTimeStr.substring(0, 4);
            dateStr[1] = dateTimeStr.substring(5, 7);
            dateStr[2] = dateTimeStr.substring(8, 10);

            timeStr[0] = dateTimeStr.substring(11, 13);
            timeStr[1] = dateTimeStr.substring(14, 16);
            timeStr[2] = dateTimeStr.substring(17, 19);

            // Everything after index 20 is read as one integer, so "1970-01-01 00:00:00.5" gives 5
            // milliseconds, not 500, and more than three digits are passed on whole.
            milliStr = dateTimeStr.substring(20);
        } else
            throw new IllegalArgumentException("JaDateTime Input Date String Not Match:" + dateTimeStr);

        // There is no catch here: a field that is not a number makes Integer.valueOf throw
        // NumberFormatException, which is itself an IllegalArgumentException.
        return JaDateTime.valueOf(Integer.valueOf(dateStr[0]).intValue(),// year
                                  Integer.valueOf(dateStr[1]).intValue(), // month
                                  Integer.valueOf(dateStr[2]).intValue(), // day
                                  Integer.valueOf(timeStr[0]).intValue(), // hour
                                  Integer.valueOf(timeStr[1]).intValue(), // minute
                                  Integer.valueOf(timeStr[2]).intValue(), // second
                                  Integer.valueOf(milliStr).intValue() // millisecond
                                  );
    }

    /**
     * Return the start of the first day of the Month
     */
    public JaDateTime getFirstDayTimeOfMonth() {
        // Midnight at 00:00:00.000 on day 1 of this month.
        return new JaDateTime(cal.setTime(getYear(), getMonth(), 1, 0, 0, 0, 0));
    }

    /**
     * Return the end of the last day of the Month
     */
    public JaDateTime getLastDayTimeOfMonth() {
        // 23:59:59.999 on the month's last day, the latest instant of the month to the
        // millisecond.
        return new JaDateTime(cal.setTime(getYear(), getMonth(), getDaysOfMonth(), 23, 59, 59, 999));
    }

    /**
     * Return JaDateTime itself.
     */
    public Object clone() {
        // Returns this instance rather than a copy; the clone and the original are the same
        // object.
        return this;
    }

    /**
     * Return a JaDateTime from Specified time milliseconds
     */
    public static JaDateTime valueOf(long timeInMillis) {
        // Goes through createForDatetime, where JaDate uses createForDate for the same millisecond
        // input.
        return new JaDateTime(JaCalendar.createForDatetime(timeInMillis));
    }

    /**
     * Return a JaDateTime from Java Time object.
     */
    public static JaDateTime valueOf(Time time) {
        if (time == null)
            return null;
        return new JaDateTime(JaCalendar.createForDatetime(time.getTime()));
    }

    /**
     * Return a JaDateTime from Java sql Date object.
     */
    public static JaDateTime valueOf(Date date) {
        if (date == null)
            return null;
        return new JaDateTime(JaCalendar.createForDatetime(date.getTime()));
    }

    /**
     * Return a JaDateTime from Java sql Timestamp object.
     */
    public static JaDateTime valueOf(Timestamp timestamp) {
        if (timestamp == null)
            return null;
        return new JaDateTime(JaCalendar.createForDatetime(timestamp.getTime()));
    }

    /**
     * Return a JaDateTime from Java Calendar object.
     */
    public static JaDateTime valueOf(Calendar cal) {
        if (cal == null)
            return null;
        return new JaDateTime(JaCalendar.createForDatetime(cal.getTimeInMillis()));
    }

    /**
     * Return a JaDateTime
     */
    public static JaDateTime valueOf(int year, int month, int day) {
        return new JaDateTime(JaCalendar.create(year, month, day));
    }

    /**
     * Return a JaDateTime
     */
    public static JaDateTime valueOf(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        return new JaDateTime(JaCalendar.create(year, month, day, hour, minute, second, millisecond));
    }

    /**
     * Return Now JaDateTime
     */
    public static JaDateTime now() {
        return JaDateTime.valueOf(System.currentTimeMillis());
    }


    /**
     * Return days on two date <tt>startday</tt> and <tt>endday</tt>.
     *
     * @param startday
     *            Specified start day.
     * @param endday
     *            Specified end day.
     * @return Return days on two date; the order of <tt>startday</tt> and
     *         <tt>endday</tt> does not matter.
     */
    public static int getIntervalDays(JaDateTime startday, JaDateTime endday) {

    	// The swap puts the earlier value first. Only the year, month and day are passed on, so
    	// the times of day never change the count. A null argument throws NullPointerException
    	// here.
    	if (startday.isAfter(endday)) {
    		JaDateTime swap = startday;
            startday = endday;
            endday = swap;
        }

        int days = JaCalendar.getIntervalDays(
        		startday.getYear(),startday.getMonth(),startday.getDay(),
        		endday.getYear(),endday.getMonth(),endday.getDay());

    	return days;
    }

    public void writeExternal(ObjectOutput s) throws IOException {
        // Only the millisecond value is written; type is not stored and readExternal sets it back
        // to DATETIME. The two methods must keep writing and reading exactly one long.
        s.writeLong(cal.getTimeInMillis());
    }

    public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException {
        this.type = DateTimeType.DATETIME;
        this.cal = JaCalendar.createForDatetime(s.readLong());
    }
}
