/*
 * Holds one snapshot of a client component's configuration for monitoring display.
 * ClientControl.getClientGeneralInfo fills it field by field through the setters. It does no
 * checks or conversions, and fields left unset keep Java defaults of null, false or 0.
 */
package com.wk.net.impl;

public class ClientGeneralInfo {

	/** 通信类型*/
	private String commType;
	/** 连接模式*/
	private String connectMode;
	/** 消息体*/
	private String msgType;
	/** 是否长连接*/
	private boolean keepAlive;
	/** 是否同步*/
	private boolean sync;
	/** 是否同一连接*/
	private boolean sameConnection;
	/** 同步超时时间*/
	private int timeout;
	/** 分包类型*/
	private String packetType;
	/** 是否轮询*/
	private boolean roundRobin;
	/** 最大连接池数目*/
	private int maxActive;
	/** 最小连接池数目*/
	private int minActive;
	/** 最大连接生命周期*/
	private long maxConnLiveTime;
	/** 最大重试时间*/
	private long maxRetryTime;
	/** 连接检查时间*/
	private long connCheckInterval;
	/** 连接最大闲置时间*/
	private long maxConnIdleTime;
	/** 连接最大不活动时间*/
	private long maxConnInactiveTime;
	/** 是否匹配请求*/
	private boolean needMatchRequest;
	/** 是否轮询拉取*/
	private boolean roundFetch;
	/** 请求队列数目*/
	private int requestQueueCount;
	/** 反馈处理对象*/
	private String respActorClassName;
	/**
	 * ClientControl passes this value already lowercased, as it also does for connectMode.
	 */
	public void setCommType(String commType) {
		this.commType = commType;
	}
	public String getCommType() {
		return commType;
	}
	public void setConnectMode(String connectMode) {
		this.connectMode = connectMode;
	}
	public String getConnectMode() {
		return connectMode;
	}
	/**
	 * Receives the message class name reported by the control as a string, not a Class object.
	 */
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}
	public boolean isKeepAlive() {
		return keepAlive;
	}
	public void setSync(boolean sync) {
		this.sync = sync;
	}
	public boolean isSync() {
		return sync;
	}
	public void setSameConnection(boolean sameConnection) {
		this.sameConnection = sameConnection;
	}
	public boolean isSameConnection() {
		return sameConnection;
	}
	/**
	 * Filled from the control's getReceiveTimeout value, unchanged.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setPacketType(String packetType) {
		this.packetType = packetType;
	}
	public String getPacketType() {
		return packetType;
	}
	public void setRoundRobin(boolean roundRobin) {
		this.roundRobin = roundRobin;
	}
	public boolean isRoundRobin() {
		return roundRobin;
	}
	/**
	 * Nothing here checks that maxActive is at least minActive; both are stored as given.
	 */
	public void setMaxActive(int maxActive) {
		this.maxActive = maxActive;
	}
	public int getMaxActive() {
		return maxActive;
	}
	public void setMinActive(int minActive) {
		this.minActive = minActive;
	}
	public int getMinActive() {
		return minActive;
	}
	public void setMaxConnLiveTime(long maxConnLiveTime) {
		this.maxConnLiveTime = maxConnLiveTime;
	}
	public long getMaxConnLiveTime() {
		return maxConnLiveTime;
	}
	/**
	 * Declared long although its source, max_partner_retry_wait_time, is an int; the int widens
	 * with no loss.
	 */
	public void setMaxRetryTime(long maxRetryTime) {
		this.maxRetryTime = maxRetryTime;
	}
	public long getMaxRetryTime() {
		return maxRetryTime;
	}
	public void setConnCheckInterval(long connCheckInterval) {
		this.connCheckInterval = connCheckInterval;
	}
	public long getConnCheckInterval() {
		return connCheckInterval;
	}
	/**
	 * These three time limits and connCheckInterval are copied straight from long fields of the
	 * impl.
	 */
	public void setMaxConnIdleTime(long maxConnIdleTime) {
		this.maxConnIdleTime = maxConnIdleTime;
	}
	public long getMaxConnIdleTime() {
		return maxConnIdleTime;
	}
	public void setMaxConnInactiveTime(long maxConnInactiveTime) {
		this.maxConnInactiveTime = maxConnInactiveTime;
	}
	public long getMaxConnInactiveTime() {
		return maxConnInactiveTime;
	}
	public void setNeedMatchRequest(boolean needMatchRequest) {
		this.needMatchRequest = needMatchRequest;
	}
	public boolean isNeedMatchRequest() {
		return needMatchRequest;
	}
	public void setRoundFetch(boolean roundFetch) {
		this.roundFetch = roundFetch;
	}
	public boolean isRoundFetch() {
		return roundFetch;
	}
	/**
	 * This count is taken once at fill time; the live value stays available through
	 * getRequestQueueCount on the control.
	 */
	public void setRequestQueueCount(int requestQueueCount) {
		this.requestQueueCount = requestQueueCount;
	}
	public int getRequestQueueCount() {
		return requestQueueCount;
	}
	/**
	 * Receives the class name string reported by the impl, not a Class object.
	 */
	public void setRespActorClassName(String respActorClassName) {
		this.respActorClassName = respActorClassName;
	}
	public String getRespActorClassName() {
		return respActorClassName;
	}
	
	
}
