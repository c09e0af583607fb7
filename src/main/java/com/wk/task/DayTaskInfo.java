/*
 * Describes a task that runs at fixed times of day on every interval-th day counted from a start
 * date. The setters parse and check the configuration: setTimes normalizes the time list,
 * setStartDay parses the date and setInterval requires at least 1. They also keep the trimmed
 * input strings for getString. getTaskTimes then checks the date of a given moment against
 * startday and the interval, and returns today's configured times that are still ahead, or null.
 */
package com.wk.task;

import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: com.wk.task.DayTaskInfo.java</p>
 */
public class DayTaskInfo extends BaseTaskInfo {
	/**
	 * 间隔天数
	 */
	private int interval = 1;

	/**
	 * 每天的执行时刻集合
	 */
	private String[] times;

	/**
	 * 任务开始日期
	 */
	private JaDate startday;

	private String timeStr;

	private String startdayStr;

	protected String getString() {
		return new StringBuffer(256).append(super.getString())
				.append(',').append("time:\"").append(timeStr).append("\",")
				.append("interval:").append(interval).append(",")
				.append("start:\"").append(startdayStr).append("\"")
				.toString();
	}

	@Override
	public JaDateTime[] getTaskTimes(JaDateTime now) {
		List<JaDateTime> timelist = new ArrayList<JaDateTime>();
		// Nothing is produced unless now lies after startday.
		if (!now.isAfter(startday)) return null;
		JaDate today = now.jaDateValue();
		if (interval > 1) {
			// The start day counts as day 1, so with interval 3 a day count of 2 becomes offset 3,
			// and 3 % 3 == 0 lets that day run. The next offsets 4 and 5 do not run, and offset 6
			// runs again.
			int offset = JaDate.getIntervalDays(startday, today);
			// 开始日期当天计为第 1 天
			++offset;
			if (offset % interval != 0)
				return null;
		}
		// Each time string is joined to today's date. Only moments strictly after now are kept, so
		// times already passed today are dropped.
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

	public DayTaskInfo() {
		this.setType(TaskType.DAY);
	}

	public String toString() {
		return new StringBuffer(super.toString())
				.append("\tinterval:").append(interval).append("\n")
				.append("\ttimes:").append(StringUtil.toString(times))
				.append("\n")
				.toString();
	}

	/**
	 * Values below 1 are rejected; the default of 1 means every day and skips the day-count check.
	 */
	public void setInterval(int interval) {
		if (interval < 1)
			throw new TaskException("SYS_TASK_CONFIG_ERROR")
					.addScene("day.interval", "should be more than 0")
					.addScene("Error Item", getTaskName() + ".day.interval");
		this.interval = interval;
	}

	/**
	 * @return 间隔天数
	 */
	public int getInterval() {
		return interval;
	}

	/**
	 * @param timestr 时刻集合字符串(格式 hh:mi:ss)
	 */
	public void setTimes(String timestr) {
		// Only a null or empty string is caught here. A whitespace-only string reaches
		// getSetTimes, which rejects it after trimming.
		if (timestr == null || timestr.equals(""))
			throw new TaskException("SYS_TASK_CONFIG_ERROR")
					.addScene("day.time set error", "should not null")
					.addScene("Error Item", getTaskName() + ".day.time");
		times = getSetTimes(timestr, "day.time");
		timeStr = timestr.trim();
	}

	/**
	 * @return 每天的执行时刻集合
	 */
	public String[] getTimes() {
		return times;
	}

	public void setStartDay(String startstr) {
		if (startstr == null || startstr.equals(""))
			throw new TaskException("SYS_TASK_CONFIG_ERROR")
					.addScene("day.start set error", "should not null")
					.addScene("Error Item", getTaskName() + ".day.start");
		try {
			// The trimmed text must parse as a date, otherwise the error shows the yyyy-mm-dd
			// format. startdayStr is only updated after a successful parse.
			startday = JaDate.valueOf(startstr.trim());
		} catch (Exception e) {
			throw new TaskException("SYS_TASK_CONFIG_ERROR", e)
					.addScene("day.start set error", "should be like as yyyy-mm-dd")
					.addScene("Error Item", getTaskName() + ".day.start");
		}
		startdayStr = startstr.trim();
	}

	public JaDate getStartDay() {
		return startday;
	}


}
