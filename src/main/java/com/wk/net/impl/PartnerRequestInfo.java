/*
 * Holds one partner's request counters and accumulated phase times, and derives averages and rates
 * from them on demand. Each average divides an accumulated time by its matching count. Success
 * rates fall back to 1.0 when their denominator is zero, while failure and timeout rates fall back
 * to 0. getTotalCount sums the four outcome counters (succeeded, failed and the two timeout
 * kinds), and it is the denominator for the response, fail and timeout rates.
 */
package com.wk.net.impl;

import com.wk.util.JaDateTime;

public class PartnerRequestInfo {
	/**
	 * connectTotalCount has only a setter here and is read only as the denominator of
	 * getConnectSuccessRate.
	 */
	private int connectCount,connectTotalCount,
					sendCount,failedCount,succeedCount,timeoutExpCount,timeoutNoExpCount;
	private long sendTime,connectTime,responseTime,totalTime;
	private JaDateTime last_record_time;
	
	/**
	 * Averages return 0 when either the time or the count is zero, which avoids dividing by zero;
	 * e.g. connectTime 300 over connectCount 4 gives 75.0.
	 */
	public double getAverageConnectTime(){
        return  connectTime != 0 && connectCount != 0 ? (double)connectTime / (double)connectCount : 0;
	}

    public double getAverageSendTime(){
        return  sendTime != 0 && sendCount != 0 ? (double)sendTime / (double)sendCount : 0;
	}

    /**
     * Response and total averages divide by succeedCount rather than getTotalCount.
     */
    public double getAverageResponseTime(){
        return  responseTime != 0 && succeedCount != 0 ? (double)responseTime / (double)succeedCount : 0;
	}

    public double getAverageTotalTime(){
        return  totalTime != 0 && succeedCount != 0 ? (double)totalTime / (double)succeedCount : 0;
	}
	
	/**
	 * With no attempts recorded the rate reads as 1.0; e.g. 3 connects out of 4 attempts gives
	 * 0.75.
	 */
	public double getConnectSuccessRate(){
        return connectTotalCount==0?1.:(double)connectCount/(double)connectTotalCount;
	}
	
	/**
	 * Sends are measured against successful connects, so the rates form a chain: attempts to
	 * connects, then connects to sends.
	 */
	public double getSendSuccessRate(){
        return connectCount==0?1.:(double)sendCount/(double)connectCount;
	}
	
	public double getResponseSuccessRate(){
        return getTotalCount()==0?1.0:(double)succeedCount/(double)getTotalCount();
	}
	
	/**
	 * When getTotalCount is nonzero, this rate, the other timeout rate, getFailRate and
	 * getResponseSuccessRate add up to exactly 1.
	 */
	public double getTimeoutExpRate(){
        return  timeoutExpCount != 0 && getTotalCount() != 0 ? (double)timeoutExpCount / (double)getTotalCount() : 0;
	}
	
	public double getTimeoutNoExpRate(){
        return  timeoutNoExpCount != 0 && getTotalCount() != 0 ? (double)timeoutNoExpCount / (double)getTotalCount() : 0;
	}
	
	public double getFailRate(){
        return  failedCount != 0 && getTotalCount() != 0 ? (double) failedCount / (double)getTotalCount() : 0;
	}

	public int getTotalCount(){
		return succeedCount+failedCount+timeoutExpCount+timeoutNoExpCount;
	}
	
	public int getConnectCount() {
		return connectCount;
	}
	public void setConnectCount(int connectCount) {
		this.connectCount = connectCount;
	}
	public void setConnectTotalCount(int connectTotalCount) {
		this.connectTotalCount = connectTotalCount;
	}
	public int getSendCount() {
		return sendCount;
	}
	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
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
	public long getConnectTime() {
		return connectTime;
	}
	public void setConnectTime(long connectTime) {
		this.connectTime = connectTime;
	}
	public long getResponseTime() {
		return responseTime;
	}
	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}
	public long getSendTime() {
		return sendTime;
	}
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	public long getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
	
}
