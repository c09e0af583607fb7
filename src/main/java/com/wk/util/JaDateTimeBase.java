package com.wk.util;

import java.io.Serializable;

/**
 * DateTime Base.
 */
public abstract class JaDateTimeBase<T extends JaDateTimeBase> implements Serializable {

    // Calendar
    protected JaCalendar cal;
    /**
     * Set by the constructor, or by readExternal in a subclass; equals and hashCode never look at
     * it.
     */
    protected DateTimeType type;

    protected JaDateTimeBase() {
    }

    protected JaDateTimeBase(JaCalendar cal, DateTimeType type) {
        this.cal = cal;
        this.type = type;
    }

    protected enum DateTimeType {
        DATETIME, DATE, TIME;
    }

    /**
     * @return the type
     */
    public DateTimeType getType() {
        return type;
    }

    protected long getTime() {
        return cal.getTimeInMillis();
    }

    /**
     * 
     * Return the time in milliseconds.
     * 
     */
    public long longValue() {
        return cal.getTimeInMillis();
    }

    /**
     * Return days on current month in this year
     */
    public int getDaysOfMonth() {
        return cal.getDaysOfMonth();
    }

    /**
     * 
     * Return days on <tt>Month</tt> in the year <tt>Year</tt>
     * 
     * @param year
     *            Year
     * @param month
     *            month in year
     * @return Days
     */
    public static int getDaysOfMonth(int year, int month) {
        return JaCalendar.getDaysOfMonth(year, month);
    };

    /**
     * 
     * Return Day(s) Number in this year
     * 
     */
    public int getDayOfYear() {
        return cal.getDayOfYear();
    }

    /**
     * Return Day(s) Number in the selected Year
     * 
     * @param year
     *            Select Year
     */
    public static int getDayOfYear(int year, int month, int day) {
        return JaCalendar.getDayOfYear(year, month, day);
    }
    
    /**
     * Return Days Number in this year
     * 
     * @return Number of Days in the year
     */
    public int getDaysOfYear(){
        return cal.getDaysOfYear();
    }

    /**
     * Return Days Number in the selected Year
     * 
     * @param year
     *            Select Year
     * @return Number of Days in the year
     */
    public static int getDaysOfYear(int year) {
        return JaCalendar.getDaysOfYear(year);
    }

    /**
     * Return whether the Date start is before the Date end.
     */
    public static boolean isBefor(JaDateTimeBase start, JaDateTimeBase end) {
        // A strict comparison: equal instants give false for both isBefor and isAfter. A null
        // argument throws NullPointerException.
        if (start.longValue() < end.longValue())
            return true;
        else
            return false;
    }

    /**
     * Return whether <b>this</b> before the Date end.
     */
    public boolean isBefor(JaDateTimeBase end) {
        if (cal.getTimeInMillis() < end.longValue())
            return true;
        else
            return false;
    }

    /**
     * Return whether the value of this Date start is after the value of Date
     * end.
     */
    public static boolean isAfter(JaDateTimeBase start, JaDateTimeBase end) {
        if (start.longValue() > end.longValue())
            return true;
        else
            return false;
    }

    /**
     * Return whether <b>this</b> is after the Date end.
     */
    public boolean isAfter(JaDateTimeBase end) {
        if (cal.getTimeInMillis() > end.longValue())
            return true;
        else
            return false;
    }

    /**
     * Compares two Dates for equality.
     */
    public static boolean equals(JaDateTimeBase start, JaDateTimeBase end) {
        // Gives false if either side is null, even when both are.
        if (start == null || end == null)
            return false;

        if (start.longValue() == end.longValue())
            return true;
        else
            return false;
    }

    /**
     * Compares this object with the specified object for equality.
     */
    public boolean equals(JaDateTimeBase other) {
        // This overload is chosen when the argument's static type is JaDateTimeBase; for a
        // non-null argument it answers the same as equals(Object).
        if (other == null)
            return false;

        if (this.longValue() == other.longValue())
            return true;
        else
            return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) { // self check
            return true;
        }

        if (!(obj instanceof JaDateTimeBase)) { // cast to the appropriate type.
            return false;
        }
        final JaDateTimeBase date = (JaDateTimeBase) obj;

        // Only the millisecond values are compared, so a JaDate and a JaDateTime at the same
        // instant are equal.
        if (this.longValue() == date.longValue()) { // field comparison
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        final long t = longValue();
        // Folds the high and low 32 bits together, the same result as Long.hashCode; for t =
        // 0x100000001 it is 1 ^ 1 = 0. Equal millisecond values give equal hashes, which keeps
        // this consistent with equals.
        return (int) t ^ (int) (t >> 32);
    }

}
