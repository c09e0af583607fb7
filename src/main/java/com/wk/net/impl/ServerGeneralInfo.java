/*
 * Plain mutable holder for a one-time server summary, filled field by field by
 * ServerControl.getServerGeneralInfo and read back through the getters. Nothing is validated or
 * synchronized, and unset fields keep the Java defaults of null, false or 0.
 */
package com.wk.net.impl;

public class ServerGeneralInfo {
	private String commType;
	private String connectMode;
	private String messageClsName;
	private boolean keepAlive;
	private boolean sync;
	private boolean sameConnection;
	private String packetTypeName;
	/**
	 * Runtime class name of the request actor, or an empty string when none is set.
	 */
	private String request_actor_class_name;
	private boolean serverStarted;
	/**
	 * Trusted hosts carried as the single string the inherited getter returns.
	 */
	private String trustHosts;
	/**
	 * Requests received but not yet answered when the snapshot was taken; a current level, not a
	 * total.
	 */
	private int serverRequestQueueCount;
	/**
	 * Read errors since the manager started; never reset, unlike the per-interval samples from
	 * findReadExceptionCounts.
	 */
	private int totalReadRxpCount;
	/**
	 * Total untrusted message count as reported by the manager; per-interval figures come from
	 * findUntrustMsgCounts instead.
	 */
	private int totalUntrustCount;
	
	
	public String getCommType() {
		return commType;
	}
	public String getConnectMode() {
		return connectMode;
	}
	public String getMessageClsName() {
		return messageClsName;
	}
	public boolean isKeepAlive() {
		return keepAlive;
	}
	public boolean isSync() {
		return sync;
	}
	public boolean isSameConnection() {
		return sameConnection;
	}
	public String getPacketTypeName() {
		return packetTypeName;
	}
	public String getRequest_actor_class_name() {
		return request_actor_class_name;
	}
	public boolean isServerStarted() {
		return serverStarted;
	}
	public String getTrustHosts() {
		return trustHosts;
	}
	public int getServerRequestQueueCount() {
		return serverRequestQueueCount;
	}
	public int getTotalReadRxpCount() {
		return totalReadRxpCount;
	}
	public int getTotalUntrustCount() {
		return totalUntrustCount;
	}
	public void setCommType(String commType) {
		this.commType = commType;
	}
	public void setConnectMode(String connectMode) {
		this.connectMode = connectMode;
	}
	public void setMessageClsName(String messageClsName) {
		this.messageClsName = messageClsName;
	}
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}
	public void setSync(boolean sync) {
		this.sync = sync;
	}
	public void setSameConnection(boolean sameConnection) {
		this.sameConnection = sameConnection;
	}
	public void setPacketTypeName(String packetTypeName) {
		this.packetTypeName = packetTypeName;
	}
	public void setRequest_actor_class_name(String request_actor_class_name) {
		this.request_actor_class_name = request_actor_class_name;
	}
	public void setServerStarted(boolean serverStarted) {
		this.serverStarted = serverStarted;
	}
	public void setTrustHosts(String trustHosts) {
		this.trustHosts = trustHosts;
	}
	public void setServerRequestQueueCount(int serverRequestQueueCount) {
		this.serverRequestQueueCount = serverRequestQueueCount;
	}
	public void setTotalReadRxpCount(int totalReadRxpCount) {
		this.totalReadRxpCount = totalReadRxpCount;
	}
	public void setTotalUntrustCount(int totalUntrustCount) {
		this.totalUntrustCount = totalUntrustCount;
	}
	
	
}
