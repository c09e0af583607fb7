/*
 * Carries the request counters that ClientControl.getReqCountInfo copies in: succeeded, failed and
 * the two overtime counts. The values are fixed when set and do not follow the live counters.
 */
package com.wk.net.impl;

public class ClientReqCountInfo {

	/** 请求成功数目*/
	private int requestSucceedCount;
	/** 请求失败数目*/
	private int requestFailedCount;
	/** 请求超时捕获异常*/
	private int requestOverTimeHasExpCount;
	/** 请求超时未捕获异常*/
	private int requestOverTimeNoExpCount;
	public void setRequestSucceedCount(int requestSucceedCount) {
		this.requestSucceedCount = requestSucceedCount;
	}
	/**
	 * The getter for the succeeded count is spelled getrequestSucceedCount, so callers must use
	 * that exact name.
	 */
	public int getrequestSucceedCount() {
		return requestSucceedCount;
	}
	public void setRequestFailedCount(int requestFailedCount) {
		this.requestFailedCount = requestFailedCount;
	}
	public int getRequestFailedCount() {
		return requestFailedCount;
	}
	public void setRequestOverTimeHasExpCount(int requestOverTimeHasExpCount) {
		this.requestOverTimeHasExpCount = requestOverTimeHasExpCount;
	}
	public int getRequestOverTimeHasExpCount() {
		return requestOverTimeHasExpCount;
	}
	public void setRequestOverTimeNoExpCount(int requestOverTimeNoExpCount) {
		this.requestOverTimeNoExpCount = requestOverTimeNoExpCount;
	}
	public int getRequestOverTimeNoExpCount() {
		return requestOverTimeNoExpCount;
	}
	
	
}
