/*
 * Converts a MemoryUsage reading into a record with init, used, committed and max, plus the date
 * and time strings of when it was taken. JvmService.getMemoryUsage builds one for heap and one for
 * non-heap memory.
 */
package com.wk.service.mbean.jvm;

import com.wk.util.JaDateTime;

import java.lang.management.MemoryUsage;

public class MemoryHeapInfo {
	
	/** 初始化的内存容量 */
	private long init;
	
	/** 已使用的内存容量 */
	private long used;
	
	/** 已提交的内存容量 */
	private long committed;
	
	/** 最大内存容量 */
	private long max;
	
	private String day;
	private String time;

	public MemoryHeapInfo() {
	}

	public long getCommitted() {
		return committed >> 10;
	}

	public void setCommitted(long committed) {
		this.committed = committed;
	}

	public long getInit() {
		return init >> 10;
	}

	public void setInit(long init) {
		this.init = init;
	}

	public long getMax() {
		// Shifting right by 10 divides by 1024 rounding down; an undefined maximum of -1 stays -1,
		// since -1 >> 10 is -1.
		return max >> 10;
	}

	public void setMax(long max) {
		this.max = max;
	}

	public long getUsed() {
		return used >> 10;
	}

	public void setUsed(long used) {
		this.used = used;
	}
	
	/**
	 * Stores the date and time parts of jt as strings; jt must not be null.
	 */
	public void setDateTime(JaDateTime jt) {
		this.day = jt.jaDateValue().toString();
		this.time = jt.jaTimeValue().toString();
	}

	public String getDay() {
		return day;
	}

	public String getTime() {
		return time;
	}

	public static MemoryHeapInfo from(MemoryUsage usage, JaDateTime jt) {
		MemoryHeapInfo info = new MemoryHeapInfo();
		info.setInit(usage.getInit());
		info.setUsed(usage.getUsed());
		info.setCommitted(usage.getCommitted());
		info.setMax(usage.getMax());
		info.setDateTime(jt);
		
		return info;
	}
}
