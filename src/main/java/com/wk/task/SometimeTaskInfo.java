/*
 * Describes a task that runs at a fixed list of date-times. setDatetimes parses a comma-separated
 * string into JaDateTime values and keeps the trimmed text. getTaskTimes then picks from that list
 * the moments still ahead on the current day.
 */
package com.wk.task;

import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在指定日期时间执行的任务
 */
public class SometimeTaskInfo extends BaseTaskInfo
{
    /**
     * Parsed run moments. This stays null until setDatetimes parses at least one part.
     */
    private JaDateTime[] datetimes;
    /**
     * Trimmed source text, echoed by getString in the sometime:"..." field.
     */
    private String datetimeStr;

    public SometimeTaskInfo()
    {
        super.setType(TaskType.SOMETIME);
    }

    @Override
    protected String getString()
    {
        StringBuffer s = new StringBuffer(256);
        s.append(super.getString()).append(',');
        s.append("sometime:\"").append(datetimeStr).append("\"");
        return s.toString();
    }

    @Override
    public JaDateTime[] getTaskTimes(JaDateTime now)
    {
        List<JaDateTime> timelist = new ArrayList<JaDateTime>();
        JaDate today = now.jaDateValue();
        for (JaDateTime jdt : datetimes)
        {
            // Keeps only entries later than now and on now's date. For example, with entries at
            // 08:00 and 18:00 today and now at 12:00, only 18:00 is returned; entries on other
            // days are skipped until that day comes.
            if (jdt.isAfter(now) && today.equals(jdt.jaDateValue()))
                timelist.add(jdt);
        }
        // Returns null rather than an empty array when nothing remains for today.
        if (timelist.size() > 0)
            return timelist.toArray(new JaDateTime[timelist.size()]);
        return null;
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append("\t").append("datetimes:");
        sb.append(StringUtil.toString(datetimes));
        sb.append("\n");
        return sb.toString();
    }

    public void setDatetimes(String datetimestr)
    {
        if (datetimestr == null || datetimestr.equals(""))
            throw new TaskException("SYS_TASK_CONFIG_ERROR").addScene(
                    "sometime.time set error", "should not null").addScene(
                    "Error Item", getTaskName() + ".sometime.time");
        JaDateTime[] ts;
        String[] splits = datetimestr.split(",");
        int count = splits.length;
        // A string made only of commas splits into zero parts, so datetimes keeps its earlier
        // value while datetimeStr is still replaced below.
        if (count > 0)
        {
            ts = new JaDateTime[count];
            for (int i = 0; i < count; i++)
            {
                try
                {
                    // One unparsable part aborts the whole call before datetimes is assigned, and
                    // the error names the task's sometime.time item.
                    ts[i] = JaDateTime.valueOf(splits[i]);
                } catch (Exception e)
                {
                    throw new TaskException("SYS_TASK_CONFIG_ERROR", e)
                            .addScene(
                                    "sometime.time set error",
                                    "should be datetime fomat like yyyy-mm-dd hh-mi-ss")
                            .addScene("Error Item",
                                    getTaskName() + ".sometime.time");
                }
            }
            this.datetimes = ts;
        }
        datetimeStr = datetimestr.trim();
    }

    public JaDateTime[] getDatetimes()
    {
        return datetimes;
    }

}
