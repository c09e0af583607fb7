/*
 * Weekly schedule for one task, holding day numbers 1 to 7, a week interval, time-of-day strings
 * and a start date. Each value is set from a config string and checked, and setters throw
 * TaskException with scene details on empty or invalid input. getTaskTimes answers, for a given
 * moment, which of today's times are still ahead, or null when today is not a run day. The raw
 * trimmed strings are kept for getString.
 */
package com.wk.task;

import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WeekTaskInfo extends BaseTaskInfo{
	/**
	 * Day numbers parsed from weekStr, each within 1 to 7.
	 */
	private Integer[] weeks;
	private int interval = 1;
	private String[] times;
	
	private JaDate startday;
	/**
	 * The date in startday's week whose getDayOfWeek() is 1; the base for counting week intervals.
	 */
	private JaDate startSunday;
	
	private String weekStr;
	private String timeStr;
	private String startStr;
	
	public WeekTaskInfo(){
		setType(TaskType.WEEK);
	}
	
	/**
	 * Appends week, interval, time and start in key:value form after the base string, using the
	 * raw trimmed config strings.
	 */
	protected String getString() {
		StringBuffer sb = new StringBuffer(256);
		sb.append(super.getString()).append(',');
		sb.append("week:\"").append(weekStr).append("\",");
		sb.append("interval:").append(interval).append(",");
		sb.append("time:\"").append(timeStr).append("\",");
		sb.append("start:\"").append(startStr).append("\"");
		return sb.toString();
	}

	/**
	 * get task times for day task
	 * 
	 * 
	 * @param now
	 * @return
	 */
	public JaDateTime[] getTaskTimes(JaDateTime now){
		// Nothing is due until now is after startday.
		if(now.isAfter(startday)){
			JaDate today = now.jaDateValue();
			// Shifts getDayOfWeek() down by one, so 1 to 7 becomes 0 to 6, then turns 0 into 7.
			// The result matches the 1 to 7 range checked in setWeeks.
			int week = today.getDayOfWeek() - 1;
			if(week == 0) week = 7;
			
			if(isContainNumber(week, weeks)){
				// With interval 1 the week count is skipped, so every matching day runs.
				if(interval > 1){
					// offset counts days from startSunday, starting at 1. With interval 2, offset
					// 3 gives (3 - 1) % 14 = 2 and runs, while offset 10 gives 9 >= 7 and is skipped.
					int offset = JaDate.getIntervalDays(startSunday, today) + 1;
					if((offset - 1) % (interval*7) >= 7) return null;
				}
				
				List<JaDateTime> timelist = new ArrayList<JaDateTime>();
				// Each configured time is joined to today's date and parsed. Times not after now
				// are dropped, so a reissue in mid-day schedules only the rest of the day.
				for(String time : times){
					JaDateTime jd = JaDateTime.valueOf(new StringBuilder(today.toString())
						.append(" ")
						.append(time)
						.toString()
					);
					if(jd.isAfter(now)){
						timelist.add(jd);
					}
				}
				
				// Returns null, not an empty array, when nothing remains; TaskControl treats null
				// as nothing to schedule.
				if(timelist.size() > 0){
					return timelist.toArray(new JaDateTime[timelist.size()]);
				}
			}
		}
		return null;
	}
	
	public String toString(){
		return new StringBuffer(super.toString())
			.append("\tweeks:").append(StringUtil.toString(weeks)).append("\n")
			.append("\tinterval:").append(interval).append("\n")
			.append("\ttimes:").append(StringUtil.toString(times)).append("\n")
			.toString();
	}

	/**
	 * Parsed by getBoundValues in the range 1 to 7; null or "" throws.
	 */
	public void setWeeks(String weekstr) {
		if(weekstr != null && !weekstr.equals("")){
			weeks = getBoundValues(weekstr, "week", 1, 7);
			weekStr = weekstr.trim();
		}else{
			throw new TaskException("SYS_TASK_CONFIG_ERROR")
				.addScene("week", "should not set null")
				.addScene("Error Item", new StringBuilder(String.valueOf(getTaskName())).append(".week").toString());
		}
	}

	public Integer[] getWeeks() {
		return weeks;
	}

	/**
	 * Values below 1 are rejected; 1 means every week and 2 every other week, counted from
	 * startSunday.
	 */
	public void setInterval(int interval) {
		if(interval < 1){
			throw new TaskException("SYS_TASK_CONFIG_ERROR")
				.addScene("week.interval", "should be more than 0")
				.addScene("Error Item", new StringBuilder(String.valueOf(getTaskName())).append(".week.interval").toString());
		}
		this.interval = interval;
	}

	public int getInterval() {
		return interval;
	}

	/**
	 * Times are parsed by getSetTimes; null or "" throws.
	 */
	public void setTimes(String timestr) {
		if(timestr != null && !timestr.equals("")){
			times = getSetTimes(timestr, "week.time");
			timeStr = timestr.trim();
		}else{
			throw new TaskException("SYS_TASK_CONFIG_ERROR")
				.addScene("week.time set error", "should not null")
				.addScene("Error Item", new StringBuilder(String.valueOf(getTaskName())).append(".week.time").toString());
		}
	}

	public String[] getTimes() {
		return times;
	}

	/**
	 * Parse errors are wrapped in TaskException. For example, if startday has getDayOfWeek() 4,
	 * then offset is 3 and startSunday is three days earlier.
	 */
	public void setStartDay(String startstr) {
		if(startstr != null && !startstr.equals("")){
			try{
				startday = JaDate.valueOf(startstr.trim());
				
				int offset = startday.getDayOfWeek() - 1;
				startSunday = startday.addDay(-offset);
			}catch(Exception e){
				throw new TaskException("SYS_TASK_CONFIG_ERROR", e)
					.addScene("week.start set error", "should be like as yyyy-mm-dd")
					.addScene("Error Item", new StringBuilder(String.valueOf(getTaskName())).append(".week.start").toString());
			}
			startStr = startstr.trim();
		}else{
			throw new TaskException("SYS_TASK_CONFIG_ERROR")
				.addScene("week.start set error", "should not null")
				.addScene("Error Item", new StringBuilder(String.valueOf(getTaskName())).append(".week.start").toString());
		}
	}

	public JaDate getStartDay() {
		return startday;
	}
	

	public static void main(String[] args) {
		System.out.println("Hello World.");
	}

}
