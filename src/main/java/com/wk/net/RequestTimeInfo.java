/*
 * Records the timestamps of one request's stages and derives durations from them. Each setter
 * except setSendStartTime also sets its matching state to 1, and nothing resets a state. So a
 * state of 0 means that stage's time was never set. For example, start 1000, connected 1020, sent
 * 1025 and response 1100 give a connect time of 20, a send time of 5, a response time of 75 and a
 * total of 100.
 */
package com.wk.net;

public class RequestTimeInfo
{
	private long sendStartTime;
	private long sendSucceedTime;
	private long responseEndTime;
	private long connectSucceedTime;
	private int connState;
	private int sendState;
	private int responseState;

	/**
	 * 
	 * @return the connectSucceedTime
	 */
	public long getConnectSucceedTime()
	{
		return connectSucceedTime;
	}

	/**
	 * 
	 * @param connectSucceedTime the connectSucceedTime to set
	 */
	public void setConnectSucceedTime(long connectSucceedTime)
	{
		this.connState = 1;
		this.connectSucceedTime = connectSucceedTime;
	}
	public int getConnState()
	{
		return connState;
	}
	public int getResponseState()
	{
		return responseState;
	}
	/**
	 * 
	 * @return the responseEndTime
	 */
	public long getResponseEndTime()
	{
		return responseEndTime;
	}

	/**
	 * 
	 * @param responseEndTime the responseEndTime to set
	 */
	public void setResponseEndTime(long responseEndTime)
	{
		this.responseState = 1;
		this.responseEndTime = responseEndTime;
	}

	/**
	 * 
	 * @return the sendStartTime
	 */
	public long getSendStartTime()
	{
		return sendStartTime;
	}

	/**
	 * 
	 * @param sendStartTime the sendStartTime to set
	 */
	public void setSendStartTime(long sendStartTime)
	{
		this.sendStartTime = sendStartTime;
	}
	public int getSendState()
	{
		return sendState;
	}

	/**
	 * 
	 * @return the sendSucceedTime
	 */
	public long getSendSucceedTime()
	{
		return sendSucceedTime;
	}

	/**
	 * 
	 * @param sendSucceedTime the sendSucceedTime to set
	 */
	public void setSendSucceedTime(long sendSucceedTime)
	{
		this.sendState = 1;
		this.sendSucceedTime = sendSucceedTime;
	}

	/**
	 * The differences are computed even when a stage was never set, in which case that time counts
	 * as 0; check the state flags first.
	 */
	public long getRequestSendTime()
	{
		return this.sendSucceedTime-this.connectSucceedTime;
	}
	public long getConnectTime()
	{
		return this.connectSucceedTime-this.sendStartTime;
	}
	public long getResponseTime()
	{
		return this.responseEndTime-this.sendSucceedTime;
	}
	public long getRequestTotalTime()
	{
		return this.responseEndTime-this.sendStartTime;
	}
}
