package com.wk.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Date Class.
 */
public final class JaDate extends JaDateTimeBase<JaDate> implements Externalizable, Cloneable {

	/**
     * Constructs a <tt>JaDate</tt> object for externalizable.
     */
    public JaDate() {
        super();
    }

    /**
     * Every factory and modifier builds through this constructor, so each result carries type
     * DATE.
     */
    private JaDate(JaCalendar cal) {
        super(cal, DateTimeType.DATE);
    }

    /**
     * Return Add <tt>offset</tt> Year(s).
     * 
     * @param offset
     *            Offset
     */
    public JaDate addYear(int offset) {
        // Wraps the calendar's result in a new JaDate instead of assigning to this object's
        // fields.
        return new JaDate(cal.addYears(offset));
    }

    /**
     * Return Add <tt>offset</tt> Month(s).
     * 
     * @param offset
     *            Offset
     */
    public JaDate addMonth(int offset) {
        return new JaDate(cal.addMonths(offset));
    }

    /**
     * Return Add <tt>offset</tt> Day(s).
     * 
     * @param offset
     *            Offset
     */
    public JaDate addDay(int offset) {
        return new JaDate(cal.addDays(offset));
    }
    
    /**
     * Return Component of Weekday.
     */
    public int getDayOfWeek() {
        return cal.getDayOfWeek();
    }
    
    /**
     * Get the week number within a month.
     * <p> 
     *  获取在本月第几周
     */
    public int getWeekOfMonth() {
        return cal.getWeekOfMonth();
    }
    
    /**
     * Get the week number within a year.
     * <p>
     *  获取在本年第几周
     */
    public int getWeekOfYear() {
        return cal.getWeekOfYear();
    }

    /**
     * Return a new JaDate which set specified Year.
     */
    public JaDate setYear(int year) {
        return new JaDate(cal.setYear(year));
    }

    /**
     * Year
     */
    public int getYear() {
        return cal.getYear();
    }

    /**
     * Pads the year to four digits with leading zeros, so year 5 prints as 0005.
     */
    public String getYearString() {
        return StringUtil.padStringWidthBefor(StringUtil.valueOf(getYear()), 4, '0');
    }

    /**
     * Return a new JaDate which set specified Month
     * 
     * @param month
     *            Specified Month,the value base on <b>1</b>.
     */
    public JaDate setMonth(int month) {
        return new JaDate(cal.setMonth(month));
    }

    /**
     * Month ，int value base 1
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
     * Return a new JaDate which set specified Day
     * 
     * @param day
     *            Specified Day,the value base on <b>1</b>.
     */
    public JaDate setDay(int day) {
        return new JaDate(cal.setDay(day));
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
     * Uses none of this object's value; it is the static valueOf(year, month, day) under an
     * instance name.
     */
    public JaDate setDate(int year, int month, int day) {
        return valueOf(year, month, day);
    }

    /**
     * Return a Simple String that format like <tt>yyyyMMdd</tt>.
     * 
     */
    public String toSimpleDateString() {
        // Capacity 8 fits yyyyMMdd; a year wider than four digits just grows the buffer.
        StringBuffer sb = new StringBuffer(8);
        sb.append(getYearString()).append(getMonthString()).append(getDayString());

        return sb.toString();
    }

    /**
     * Return a String that format like <tt>yyyy-MM-dd</tt>.
     * 
     */
    protected String toDateString() {
        StringBuffer sb = new StringBuffer(10);
        sb.append(getYearString()).append("-").append(getMonthString()).append("-").append(getDayString());
        return sb.toString();
    }

    /**
     * Return a String that format like <tt>yyyy-MM-dd</tt>.
     * 
     */
    public String toString() {
        return toDateString();
    }

    /**
     * Just support <tt>yyyyMMdd</tt> <tt>yyyy-MM-dd</tt>
     * <tt>yyyyMMdd-HHmmss</tt> <tt>yyyy-MM-dd HH:mm:ss</tt>
     * 
     * @param dateTimeStr
     *            format like <tt>yyyyMMdd</tt> or <tt>yyyy-MM-dd</tt> or
     *            <tt>yyyyMMdd-HHmmss</tt> or <tt>yyyy-MM-dd HH:mm:ss</tt>
     */
    public static JaDate valueOf(String dateTimeStr) {
        // Null and whitespace-only input give null, not an exception.
        if (dateTimeStr == null)
            return null;
        dateTimeStr = dateTimeStr.trim();
        if (dateTimeStr.equals(""))
            return null;
        // The format is chosen by the trimmed length alone: 8, 10, 15, 19 or more than 20. Any
        // other length, 20 included, throws IllegalArgumentException.
        int len = dateTimeStr.length();

        String[] dateStr = new String[3];
        String[] timeStr = new String[] { "00", "00", "00" };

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
            // At length 19, a '.' marks the compact form with milliseconds, as in
            // 19700101-000000.000; without one it is the dashed form with seconds.
            if (dateTimeStr.indexOf(".") > 0) { // 19700101-000000.000
                dateStr[0] = dateTimeStr.substring(0, 4);
                dateStr[1] = dateTimeStr.substring(4, 6);
                dateStr[2] = dateTimeStr.substring(6, 8);

                timeStr[0] = dateTimeStr.substring(9, 11);
                timeStr[1] = dateTimeStr.substring(11, 13);
                timeStr[2] = dateTimeStr.substring(13, 15);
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
        } else
            throw new IllegalArgumentException("JaDate Input Date String Not Match:" + dateTimeStr);

        // A field that is not a number makes Integer.valueOf fail, and that failure is rethrown as
        // IllegalArgumentException.
        try {
            return JaDate.valueOf(Integer.valueOf(dateStr[0]).intValue(),// year
                                      Integer.valueOf(dateStr[1]).intValue(), // month
                                      Integer.valueOf(dateStr[2]).intValue()// day
            );
        } catch (Exception e) {
            throw new IllegalArgumentException("JaDate Input Date String Not Match:" + e.getMessage(), e.getCause());
        }
    }

    /**
     * Return the First JaDate of the Month
     */
    public JaDate getFirstDayOfMonth() {
        return JaDate.valueOf(getYear(), getMonth(), 1);
    }

    /**
     * Return the Last JaDate of the Month
     */
    public JaDate getLastDayOfMonth() {
        // Uses this month's day count as the day, so the result is the month's final date.
        return JaDate.valueOf(getYear(), getMonth(), getDaysOfMonth());
    }
    
    /**
     * Return JaDate itself.
     */
    public Object clone() {
        // Returns this instance rather than a copy; the clone and the original are the same
        // object.
        return this;
    }

    /**
     * Return a JaDate from Specified time milliseconds
     */
    public static JaDate valueOf(long timeInMillis) {
        return new JaDate(JaCalendar.createForDate(timeInMillis));
    }

    /**
     * Return a JaDate from Java sql Date object.
     */
    public static JaDate valueOf(Date date) {
        if (date == null)
            return null;
        return new JaDate(JaCalendar.createForDate(date.getTime()));
    }

    /**
     * Return a JaDate from Java Calendar object.
     */
    public static JaDate valueOf(Calendar cal) {
        if (cal == null)
            return null;
        return new JaDate(JaCalendar.createForDate(cal.getTimeInMillis()));
    }

    /**
     * Return a JaDate from Java sql Timestamp object.
     */
    public static JaDate valueOf(Timestamp timestamp) {
        if (timestamp == null)
            return null;
        return new JaDate(JaCalendar.createForDate(timestamp.getTime()));
    }

    /**
     * Return a JaDate
     */
    public static JaDate valueOf(int year, int month, int day) {
        return new JaDate(JaCalendar.create(year, month, day));
    }

    /**
     * Return Today JaDate
     */
    public static JaDate today() {
        return JaDate.valueOf(System.currentTimeMillis());
    }

    /**
     * Return a JavaSqlDate coressponding this JaDate
     */
    public java.sql.Date dateValue() {
        return new java.sql.Date(cal.getTimeInMillis());
    }

    /**
     * Return days on two date <tt>startday</tt> and <tt>endday</tt>.
     * @param startday
     *            Specified start day.
     * @param endday
     *            Specified end day.
     * @return Return days on two date; the order of <tt>startday</tt> and
     *         <tt>endday</tt> does not matter.
     */
    public static int getIntervalDays(JaDate startday, JaDate endday) {
        // The swap puts the earlier date first, so argument order does not change the result. A
        // null for either argument throws NullPointerException here.
        if (startday.isAfter(endday)) {
            JaDate swap = startday;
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
        // to DATE. The two methods must keep writing and reading exactly one long.
        s.writeLong(cal.getTimeInMillis());
    }

    public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException {
        this.type = DateTimeType.DATE;
        // Rebuilt through createForDate, the same factory valueOf(long) uses.
        this.cal = JaCalendar.createForDate(s.readLong());
    }

}
