/*
 * Keeps millisecond timestamps of one server request and derives its durations from them; setting
 * the process-end or write-success time also flips the matching state flag to 1.
 */
package com.wk.net.impl;

/**
 * 服务请求时间信息
 */
public class ServerRequestTimeInfo {
	private long receivedTime;	//接收时间
	private long processEndTime;			//处理完成时间
	private long succeedTime;			//写成功时间
	private int writeState; 	//写状态，0是正在写，1是写完成
	private int responseState;//回复状态，0是正在回复，1是回复完成
	
	public int getResponseState() {
		return responseState;
	}
	
	public long getProcessEndTime() {
		return processEndTime;
	}
	
	public void setProcessEndTime(long processEndTime) {
		this.responseState = 1;
		this.processEndTime = processEndTime;
	}
	
	public long getReceivedTime() {
		return receivedTime;
	}

	public void setReceivedTime(long receivedTime) {
		this.receivedTime = receivedTime;
	}

	public int getWriteState() {
		return writeState;
	}

	public long getSucceedTime() {
		return succeedTime;
	}

	public void setSucceedTime(long succeedTime) {
		this.writeState = 1;
		this.succeedTime = succeedTime;
	}

	/**
	 * 取得发送服务响应的时间
	 * @return 发送服务响应的时间,如果尚未发送完毕返回0
	 */
	public long getResponseSendTime() {
		// E.g. received 1000, processed at 1040, written at 1050: response send time is 10,
		// process time 40, total 50.
		if (succeedTime > 0 && processEndTime > 0) {
			return succeedTime - processEndTime;
		}
		
		return 0;
	}
	
	/**
	 * 取得服务请求处理的时间
	 * @return 处理时间,如果尚未处理完时返回0
	 */
	public long getProcessTime() {
		// Only processEndTime is checked; receivedTime is set at construction by
		// ServerRequestImpl.
		return processEndTime > 0 ? (processEndTime - receivedTime) : 0;
	}
	
	/**
	 * 服务请求总时间
	 * @return 服务请求总时间,如果尚未写完时返回0
	 */
	public long getRequestTotalTime() {
		return succeedTime > 0 ? (succeedTime - receivedTime) : 0;
	}
}
