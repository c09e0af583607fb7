/*
 * A plain holder for a list of per-period counts, the interval length they cover and the time of
 * the last record; it has no logic of its own.
 */
package com.wk.net.impl;

import com.wk.util.JaDateTime;

import java.util.List;

public class PeriodCountInfo {
	private List<Integer> counts;
	private long intervalTime;
	private JaDateTime last_record_time;
	
	public List<Integer> getCounts() {
		return counts;
	}
	public void setCounts(List<Integer> counts) {
		this.counts = counts;
	}
	public long getIntervalTime() {
		return intervalTime;
	}
	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}
	public JaDateTime getLast_record_time() {
		return last_record_time;
	}
	public void setLast_record_time(JaDateTime last_record_time) {
		this.last_record_time = last_record_time;
	}
}
