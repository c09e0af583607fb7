/*
 * Management interface implemented by ServerControl; the pair follows the JMX standard MBean
 * naming pattern, under which get and is methods are read as attributes, while the find, start,
 * stop and shutdown methods are exposed as operations.
 */
package com.wk.net.impl;

import com.wk.nio.BindAddressInfo;
import com.wk.nio.NioServerInfo;

import java.util.List;

/**
 * server端页面控制
 */
public interface ServerControlMBean extends ManagerControl {

	boolean isServerStarted();

	String getRequest_actor_class_name();

	BindAddressInfo[] findBindAddressInfos();

	NioServerInfo findNioServerInfo();

	int getServerRequestQueueCount();

	PeriodCountInfo findServerRequestQueueCountInfo();

	int getServerRequestTotalCount();
	
	int getTotalReadRxpCount();

	int getTotalUntrustCount();

	PeriodCountInfo findReadExceptionCounts();

	PeriodCountInfo findUntrustMsgCounts();

	/**
	 * The index refers to the position of a bind address in the configured list.
	 */
	void startupServerBindAddress(int index);

	void shutdownServerBindAddress(int index);

	void stopServer();

	void startServer();

	int getActiveInboundConnectionTotalCount();

	int getServerTotalRequestSucceedCount();

	int getServerTotalRequestFailedCount();

	int getServerTotalRequestOverTimeHasExpCount();

	int getServerTotalRequestOverTimeNoExpCount();

	List<ServerRequestInfo> getServerRequestInfos(int index);
	
	ServerGeneralInfo getServerGeneralInfo();
	
	ServerReqCountInfo getServerReqCountInfo();
}
