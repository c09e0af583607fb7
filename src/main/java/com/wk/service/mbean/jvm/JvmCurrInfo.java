/*
 * Holds a point-in-time reading of JVM activity: compilation time, process CPU time, free physical
 * and swap memory, committed virtual memory and uptime. JvmService.getJvmCurrInfo sets compilation
 * time and uptime, while a populateJvmCurrInfo override fills the CPU and memory fields, which
 * otherwise stay 0.
 */
package com.wk.service.mbean.jvm;

/**
 * 当前JVM的信息
 * 
 */
public class JvmCurrInfo {
	
	/** JVM进行编译的时间, 单位毫秒 */
	private long compiler_time;
	
	/** 总的已使用的CPU进程时间 , 单位纳秒*/
	private long cpu_process_time;
	
	/** 可使用已使用的内存容量 , 单位K*/
	private long memory_useable;
	
	/** 虚拟内存的可使用已使用的内存容量 , 单位K*/
	private long memory_virtual;
	
	/** 可使用已使用的交换内存容量 , 单位K*/
	private long memory_swap_useable;
	
	/** JVM运行时间为, 单位毫秒 */
	private long run_time;
	
	/**
	 * Milliseconds per unit, used to split run_time in getRun_time_value.
	 */
	private static final long second = 1000;
	private static final long minute = second * 60;
	private static final long hour   = minute * 60;
	private static final long day    = hour * 24;
	
	public JvmCurrInfo() {
	}

	public long getCompiler_time() {
		return compiler_time;
	}

	public void setCompiler_time(long compiler_time) {
		this.compiler_time = compiler_time;
	}
	
	/**
	 * Milliseconds to seconds: a stored 2500 gives 2.5.
	 */
	public double getCompiler_time_value() {
		return compiler_time / 1000.0d;
	}

	public long getCpu_process_time() {
		return cpu_process_time;
	}

	public void setCpu_process_time(long cpu_process_time) {
		this.cpu_process_time = cpu_process_time;
	}
	
	public double getCpu_process_time_value() {
		return cpu_process_time / (1000.0d * 1000.0d * 1000.0d);
	}

	public long getMemory_swap_useable() {
		return memory_swap_useable / 1024;
	}

	public void setMemory_swap_useable(long memory_swap_useable) {
		this.memory_swap_useable = memory_swap_useable;
	}

	/**
	 * Integer division by 1024, as in the other two memory getters: a stored 5000 reads back as 4.
	 */
	public long getMemory_useable() {
		return memory_useable / 1024;
	}

	public void setMemory_useable(long memory_useable) {
		this.memory_useable = memory_useable;
	}

	public long getMemory_virtual() {
		return memory_virtual / 1024;
	}

	public void setMemory_virtual(long memory_virtual) {
		this.memory_virtual = memory_virtual;
	}

	public long getRun_time() {
		return run_time;
	}

	public void setRun_time(long run_time) {
		this.run_time = run_time;
	}
	
	/**
	 * Splits run_time greedily into days, hours, minutes and seconds, e.g. 90061000 ms gives "1天
	 * 1小时 1分钟 1秒"; leftover milliseconds are dropped.
	 */
	public String getRun_time_value() {
		String time = "";
		long rtime = run_time;
		long value = 0;
		
		boolean isHas = false;
		if (rtime > day) {
			value = rtime / day;
			time += value + "天 ";
			rtime -= value * day;
			isHas = true;
		}

		// Once a larger unit has been printed, an empty smaller one is written as 0, e.g. 86430000
		// ms gives "1天 0小时 0分钟 30秒".
		if (rtime > hour) {
			value = rtime / hour;
			time += value + "小时 ";
			rtime -= value * hour;
			isHas = true;
		} else if (isHas) {
			time += "0小时 ";
		}

		// The strict > means exactly 60000 ms skips this branch and prints "60秒".
		if (rtime > minute) {
			value = rtime / minute;
			time += value + "分钟 ";
			rtime -= value * minute;
			isHas = true;
		} else if (isHas) {
			time += "0分钟 ";
		}

		value = rtime / second;
		time += value + "秒";
		
		return time;
	}

}
