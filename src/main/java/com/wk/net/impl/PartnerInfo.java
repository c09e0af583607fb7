/*
 * Mutable holder of one partner's address, index, retry and wait settings, connection count,
 * status and last failure time, filled in through setters. The shutdown state is derived from
 * status and not taken from a stored field.
 */
package com.wk.net.impl;

public class PartnerInfo {
	private String addr;
	private int max_retry_time;
	private int index;
	private int curr_conn_size;
	private int status;
	/**
	 * Kept as text, not as a date type.
	 */
	private String last_fail_time;
	private int wait_time;
	private boolean shutdown;
	/**
	 * True only when status equals ClientCommManagerImpl.Partner.SHUTDOWN, so the result changes
	 * only through setStatus.
	 */
	public boolean isShutdown(){
		if(status == ClientCommManagerImpl.Partner.SHUTDOWN){
			return true;
		}else{
			return false;
		}
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public int getCurr_conn_size() {
		return curr_conn_size;
	}
	public void setCurr_conn_size(int currConnSize) {
		curr_conn_size = currConnSize;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getLast_fail_time() {
		return last_fail_time;
	}
	public void setLast_fail_time(String lastFailTime) {
		last_fail_time = lastFailTime;
	}
	public int getMax_retry_time() {
		return max_retry_time;
	}
	public void setMax_retry_time(int maxRetryTime) {
		max_retry_time = maxRetryTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getWait_time() {
		return wait_time;
	}
	public void setWait_time(int waitTime) {
		wait_time = waitTime;
	}
	
}
