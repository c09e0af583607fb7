/*
 * Describes a task meant to repeat at a fixed period from a start moment. setInterval turns text
 * such as "5mi" into milliseconds, and setTime parses the start moment with JaDateTime. The
 * trimmed input strings are kept for getString, and toString shows the millisecond value.
 * getTaskTimes returns null for this type, so no fixed moments are reported.
 */
package com.wk.task;

import com.wk.util.JaDateTime;

/**
 * <p>Class: com.wk.task.IntervalTaskInfo.java</p>
 */
public class IntervalTaskInfo extends BaseTaskInfo {
    /**
     * Period in milliseconds, as computed by setInterval.
     */
    private long interval;
    private JaDateTime time;
    private String intervalStr;
    private String timeStr;

    public IntervalTaskInfo() {
        this.setType(TaskType.INTERVAL);
    }

    protected String getString() {
        return new StringBuffer(256).append(super.getString())
                .append(',').append("interval:\"").append(intervalStr).append("\",")
                .append("time:\"").append(timeStr).append("\"")
                .toString();
    }

    @Override
    public JaDateTime[] getTaskTimes(JaDateTime now) {
        // Always null for this task type.
        return null;
    }

    public String toString() {
        return new StringBuffer(super.toString())
                .append("\tinterval:").append(interval).append("ms\n")
                .append("\ttime:").append(time).append("\n")
                .toString();
    }

    /**
     * @param intervalstr 间隔时间 格式：[number+ss|mi|hh|dd]
     */
    public void setInterval(String intervalstr) {
        if (intervalstr == null || intervalstr.equals(""))
            throw new TaskException("SYS_TASK_CONFIG_ERROR")
                    .addScene("interval set error", "should not null")
                    .addScene("Error Item", getTaskName() + ".interval");
        // The input is lowercased and trimmed before its length is checked, so " 5SS " is read as
        // "5ss". At least three characters are required, one or more digits plus a two-letter
        // unit, so "10" is rejected.
        intervalstr = intervalstr.toLowerCase().trim();
        int len = intervalstr.length();
        if (len <= 2)
            throw new TaskException("SYS_TASK_CONFIG_ERROR")
                    .addScene("interval set error", "should be number + ss|mi|hh|dd")
                    .addScene("Error Item", getTaskName() + ".interval")
                    .addScene("current value", intervalstr);
        // The last two characters are always taken as the unit. For example, "100" splits into
        // number "1" and unit "00" and then fails as an unsupported unit.
        String numstr = intervalstr.substring(0, len - 2);
        String endstr = intervalstr.substring(len - 2);
        long num = 0;
        try {
            num = Long.valueOf(numstr);
        } catch (Exception e) {
            throw new TaskException("SYS_TASK_CONFIG_ERROR", e)
                    .addScene("interval set error", "should be number")
                    .addScene("current value", intervalstr)
                    .addScene("Error Item", getTaskName() + ".interval");
        }
        // num is a long, so the products are long values. For example, "5ss" gives 5000, "3mi"
        // gives 180000, "2hh" gives 7200000 and "1dd" gives 86400000.
        if (endstr.equals("ss")) {
            interval = num * 1000;
        } else if (endstr.equals("mi")) {
            interval = num * 60 * 1000;
        } else if (endstr.equals("hh")) {
            interval = num * 60 * 60 * 1000;
        } else if (endstr.equals("dd")) {
            interval = num * 24 * 60 * 60 * 1000;
        } else {
            throw new TaskException("SYS_TASK_CONFIG_ERROR")
                    .addScene("interval set error", new StringBuilder("unsupport unit:").append(endstr).toString())
                    .addScene("current value", intervalstr)
                    .addScene("Error Item", getTaskName() + ".interval");
        }
        // intervalStr is only stored after both the number and the unit were accepted.
        intervalStr = intervalstr.trim();
    }

    /**
     * @return 间隔时间
     */
    public long getInterval() {
        return interval;
    }

    public void setTime(String timestr) {
        if (timestr == null || timestr.equals(""))
            throw new TaskException("SYS_TASK_CONFIG_ERROR")
                    .addScene("interval.time set error", "should not null")
                    .addScene("Error Item", getTaskName() + ".interval.time");
        timestr = timestr.trim();
        try {
            // The trimmed text must parse as a date-time, and timeStr is only stored after that
            // succeeds.
            time = JaDateTime.valueOf(timestr);
        } catch (Exception e) {
            throw new TaskException("SYS_TASK_CONFIG_ERROR", e)
                    .addScene("interval.time set error", "should be DateTime fomat like as yyyy-mm-dd hh-mi-ss")
                    .addScene("current value", timestr)
                    .addScene("Error Item", getTaskName() + ".interval.time");
        }
        timeStr = timestr.trim();
    }

    /**
     * @return 开始时间
     */
    public JaDateTime getTime() {
        return time;
    }

    public static void main(String[] args) {
        System.out.println("Hello World.");
    }

}
