/*
 * Describes a task that runs at set times on chosen months and on either chosen days of the month
 * or chosen weekdays within chosen weeks. Setters expand range strings through getBoundValues:
 * months 1 to 12, days 0 to 31, weeks of the month 0 to 5 and weekdays 1 to 7, where 0 means the
 * last day or last week. Setting days excludes weeks and weekdays, and the first of these to be
 * set wins. getTaskTimes checks the month, then the day or week rule, and returns today's
 * remaining times or null.
 */
package com.wk.task;

import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: com.wk.task.MonthTaskInfo.java</p>
 */
public class MonthTaskInfo extends BaseTaskInfo {
    /**
     * 月 月份区间集合
     */
    private Integer[] months;

    /**
     * 月 月第几周区间集合 (0代表最后一周)
     */
    private Integer[] weekths;

    /**
     * 月 周几区间集合(1~7 周一至周日)
     */
    private Integer[] weeks;

    /**
     * 月 天区间集合 月天区间集合(1~31 0代表最后一天)
     * day weeks 能且仅能二选一
     */
    private Integer[] days;

    /**
     * 每天的执行时刻集合
     */
    private String[] times;
    /**
     * Chooses which rule getTaskTimes applies. setDays sets it to true and setWeeks or setWeekths
     * set it to false, each only when their list is non-null.
     */
    private boolean isDayNotWeek = false;

    private String monthStr;

    private String weekthStr;

    private String weekStr;

    private String dayStr;

    private String timeStr;


    protected String getString() {
        return new StringBuffer(256).append(super.getString())
                .append(',').append("month:\"").append(monthStr).append("\",")
                .append("weeks:\"").append(weekthStr).append("\",")
                .append("week:\"").append(weekStr).append("\",")
                .append("day:\"").append(dayStr).append("\",")
                .append("time:\"").append(timeStr).append("\"")
                .toString();
    }

    public MonthTaskInfo() {
        this.setType(TaskType.MONTH);
    }

    @Override
    public JaDateTime[] getTaskTimes(JaDateTime now) {
        JaDate today = now.jaDateValue();
        int month = now.getMonth();
        // If the month of now is not listed, the day and week rules are never consulted.
        if (!isContainNumber(month, months)) return null;
        if (isDayNotWeek) {
            int day = now.getDay();
            if (!isContainNumber(day, days)) {
                // The day is accepted through the "last" entry (0) only when it equals the last
                // day of the current month. For example, with days "15,last", the 30th of a 30-day
                // month runs and the 30th of a 31-day month does not.
                if (!isContainNumber(0, days)) {
                    return null;
                }
                // 如果day中包含最后一天的设置，
                // 则判断当前时间是否对应当前月最后一天
                int lastday = now.getLastDayTimeOfMonth().getDay();
                if (lastday != day) return null;
            }
        } else {
            // The weekday number is shifted down by one and 0 becomes 7, so that it fits the
            // configured range 1 to 7. For example, a value of 1 becomes 7 and 2 becomes 1.
            int week = today.getDayOfWeek() - 1;
            if (week == 0) week = 7;
            int weekth = today.getWeekOfMonth();
            if (!isContainNumber(week, weeks)) {
                return null;
            }
            // The weekday must match first. A week-of-month that is not listed is still accepted
            // through 0 only when it is the week that holds the month's last day.
            if (!isContainNumber(weekth, weekths)) {
                // 同 day 判断，未设置最后一周则不执行
                if (!isContainNumber(0, weekths)) return null;
                // 如果weekths 中包含最后一周的设置，则判断此日期是否为此月的最后一周
                int lastweek = now.getLastDayTimeOfMonth().jaDateValue().getWeekOfMonth();
                if (lastweek != weekth) return null;
            }
        }
        List<JaDateTime> timelist = new ArrayList<JaDateTime>();
        // As in the day rule, only times strictly after now on today's date are returned.
        for (String time : times) {
            JaDateTime jd = JaDateTime.valueOf(today.toString() + " " + time);
            if (jd.isAfter(now))
                timelist.add(jd);
        }
        if (timelist.size() > 0) {
            return timelist.toArray(new JaDateTime[timelist.size()]);
        } else
            return null;
    }


    public String toString() {
        return new StringBuffer(super.toString())
                .append("\tmonths:").append(StringUtil.toString(months)).append("\n")
                .append("\tweekths:").append(StringUtil.toString(weekths)).append("\n")
                .append("\tweeks:").append(StringUtil.toString(weeks)).append("\n")
                .append("\tdays:").append(StringUtil.toString(days)).append("\n")
                .append("\ttimes:").append(StringUtil.toString(times)).append("\n")
                .toString();
    }

    /**
     * months is required. A null or empty string is rejected here, and "last" is refused because
     * month's min is 1.
     */
    public void setMonths(String monthstr) {
        if (monthstr == null || monthstr.equals(""))
            throw new TaskException("SYS_TASK_CONFIG_ERROR")
                    .addScene("month set error", "should not null")
                    .addScene("Error Item", getTaskName() + ".month");
        months = getBoundValues(monthstr, "month", 1, 12);
        monthStr = monthstr.trim();
    }

    public Integer[] getMonths() {
        return months;
    }

    public void setWeekths(String weekthstr) {
        // A non-empty week-of-month list after days were set is refused. A null or empty string
        // just clears weekths to null and stores "" for getString.
        if (days != null && weekthstr != null && !weekthstr.equals(""))
            throw new TaskException("SYS_TASK_CONFIG_ERROR")
                    .addScene("day has set", "should not set weeks")
                    .addScene("Error Item", getTaskName() + ".month.weeks");
        weekths = getBoundValues(weekthstr, "month.weeks", 0, 5);
        if (weekths != null)
            isDayNotWeek = false;
        weekthStr = weekthstr == null ? "" : weekthstr.trim();
    }

    public Integer[] getWeekths() {
        return weekths;
    }

    public void setWeeks(String weekstr) {
        if (days != null && weekstr != null && !weekstr.equals(""))
            throw new TaskException("SYS_TASK_CONFIG_ERROR")
                    .addScene("day has set", "should not set week")
                    .addScene("Error Item", getTaskName() + ".month.week");
        weeks = getBoundValues(weekstr, "month.week", 1, 7);
        if (weeks != null)
            isDayNotWeek = false;
        weekStr = weekstr == null ? "" : weekstr.trim();
    }

    public Integer[] getWeeks() {
        return weeks;
    }

    public void setDays(String daystr) {
        // This is the mirror check: days cannot be set once either week list is set. A blank
        // string clears days and leaves isDayNotWeek unchanged.
        if ((weeks != null || weekths != null) && daystr != null && !daystr.equals(""))
            throw new TaskException("SYS_TASK_CONFIG_ERROR")
                    .addScene("week has set", "should not set day")
                    .addScene("Error Item", getTaskName() + ".month.day");
        days = getBoundValues(daystr, "month.day", 0, 31);
        if (days != null)
            isDayNotWeek = true;
        dayStr = daystr == null ? "" : daystr.trim();
    }

    public Integer[] getDays() {
        return days;
    }

    public void setTimes(String timestr) {
        if (timestr == null || timestr.equals(""))
            throw new TaskException("SYS_TASK_CONFIG_ERROR")
                    .addScene("month.time set error", "should not null")
                    .addScene("Error Item", getTaskName() + ".month.time");
        // getSetTimes normalizes each entry, so stored times may differ in text from the input.
        times = getSetTimes(timestr, "month.time");
        timeStr = timestr.trim();
    }

    public String[] getTimes() {
        return times;
    }


    /**
     * Parses a padded two-entry time list and prints each normalized entry.
     */
    public static void main(String[] args) {
        MonthTaskInfo m = new MonthTaskInfo();
        m.setTimes(" 20:12,08:34:59 ");
        String[] l = m.getTimes();
        for (String time : l) {
            System.out.println(time);
        }
    }


}
