/*
 * Holds aggregated counters and summed times for server requests and derives averages and rates
 * from them; values are filled in through the setters and read back through the computed getters.
 * The four outcome counters (succeeded, failed, timeout with and without exception) add up to the
 * total used by every rate. successResponseCount is kept apart and only divides the summed
 * response time.
 */
package com.wk.net.impl;

import com.wk.util.JaDateTime;

/**
 * 用于保存服务请求统计信息
 * @see com.wk.net.MixCommManager
 * @see com.wk.net.ServerCommManager
 */
public class ServerRequestInfo {
	/** 最后一次统计时间 */
	private JaDateTime last_record_time;
	/** 成功发送服务请求的数量 */
	private int succeedCount;
	/** 成功响应服务请求的数量 */
	private int successResponseCount;
	/** 服务请求写失败次数 */
	private int failedCount;
	/** 服务请求写超时由异常导致的次数 */
	private int timeoutExpCount;
	/** 服务请求写超时由无异常导致的次数 */
	private int timeoutNoExpCount;
	/** 服务请求耗费的总时间 */
	private long responseTime;
	/** 写请求花费的总时间 */
	private long writeTime;
	/** 自身总时间 */
	private long totalTime;
	/**
	 * 计算服务响应平均时间
	 * @return 平均响应时间,如果没有记录，返回0
	 */
	public double getAverageResponseTime() { 
		// Returns 0 instead of dividing by zero; e.g. responseTime 450 over 3 successful responses
		// gives 150.0.
		if (responseTime == 0 || successResponseCount == 0) {
			return 0;
		}
		
		return ((double)responseTime) / successResponseCount;
	}
	
	/**
	 * 写服务请求平均时间 
	 * @return 平均写时间
	 */
	public double getAverageWriteTime() { 
		// Write time is averaged over succeedCount, not over the total; 300 ms over 3 successes
		// gives 100.0.
		if (writeTime == 0 || succeedCount == 0) {
			return 0;
		}
		
		return ((double)writeTime) / succeedCount;
	}
	
	/**
	 * 服务请求总平均时间
	 * @return 服务请求总平均时间
	 */
	public double getAverageTotalTime() {
		if (totalTime == 0 || succeedCount == 0) {
			return 0;
		}
		
		return ((double)totalTime) / succeedCount;
	}
	
	/**
	 * 计算服务响应成功比率，当总数为0时返回1
	 * @return 成功响应比率
	 */
	public double getResponseSuccessRate() {
		// With no requests recorded the rate is 1, not 0; e.g. 8 succeeded, 1 failed and 1
		// exception timeout give 8/10 = 0.8.
		if (getTotalCount() == 0) {
			return 1;
		}
		
		return ((double)succeedCount) / getTotalCount();
	}
	
	/**
	 * 计算服务请求超时由异常导致的比率
	 * 
	 * @return 超时比例
	 */
	public double getTimeoutExpRate() {
		// With the same example, 1 exception timeout out of 10 gives 0.1.
		if (timeoutExpCount == 0 || getTotalCount() == 0) {
			return 0;
		}
		
		return ((double)timeoutExpCount) / getTotalCount();
	}
	
	/**
	 * 计算服务请求超时由无异常导致的比率
	 * @return 超时比例
	 */
	public double getTimeoutNoExpRate() {
		if (timeoutNoExpCount == 0 || getTotalCount() == 0) {
			return 0;
		}
		
		return ((double)timeoutNoExpCount) / getTotalCount();
	}
	
	/**
	 * 计算服务请求失败比率
	 * 
	 * @return 失败比例
	 */
	public double getFailRate() {
		// With the example above, 1 failure out of 10 gives 0.1; whenever the total is non-zero,
		// the success, fail and both timeout rates add up to 1.
		if (failedCount == 0 || getTotalCount() == 0) {
			return 0;
		}
		return ((double)failedCount) / getTotalCount();
	}
	
	/**
	 * 服务请求总数超时由异常导致的次数+超时由无异常导致的次数+失败次数+成功次数
	 * @return 请求总数
	 */
	public int getTotalCount() {
		// Counts outcomes only, so successResponseCount does not add to it.
		return succeedCount + failedCount + timeoutExpCount + timeoutNoExpCount;
	}
	
	public int getFailedCount() {
		return failedCount;
	}
	
	public void setFailedCount(int failedCount) {
		this.failedCount = failedCount;
	}
	
	public JaDateTime getLast_record_time() {
		return last_record_time;
	}
	
	public void setLast_record_time(JaDateTime last_record_time) {
		this.last_record_time = last_record_time;
	}
	
	public int getSucceedCount() {
		return succeedCount;
	}
	
	public void setSucceedCount(int succeedCount) {
		this.succeedCount = succeedCount;
	}
	
	public int getSuccessResponseCount() {
		return successResponseCount;
	}
	
	public void setSuccessResponseCount(int successResponseCount) {
		this.successResponseCount = successResponseCount;
	}
	
	public int getTimeoutExpCount() {
		return timeoutExpCount;
	}
	
	public void setTimeoutExpCount(int timeoutExpCount) {
		this.timeoutExpCount = timeoutExpCount;
	}
	
	public int getTimeoutNoExpCount() {
		return timeoutNoExpCount;
	}
	
	public void setTimeoutNoExpCount(int timeoutNoExpCount) {
		this.timeoutNoExpCount = timeoutNoExpCount;
	}
	
	public long getResponseTime() {
		return responseTime;
	}
	
	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}
	
	public long getWriteTime() {
		return writeTime;
	}
	
	public void setWriteTime(long writeTime) {
		this.writeTime = writeTime;
	}
	
	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

}
