/*
 * Declares the management view of a client communication component; ClientControl implements it.
 * Under the JMX standard-MBean naming this pair follows, get and is methods appear as read-only
 * attributes. Methods named find, start or shutdown appear as operations.
 */
package com.wk.net.impl;

import com.wk.nio.NioClientInfo;

import java.util.List;

public interface ClientControlMBean  extends ManagerControl {
	
	public boolean isRoundRobin();
 
	public int getMaxRetryTime();

	public boolean isRoundFetch();

	public int getMaxActive();

	public int getMinActive();

	public long getMaxConnLiveTime();

	public long getMaxConnIdleTime();
	
	public long getMaxConnInactiveTime();

	public long getConnCheckInterval();

	public boolean isNeedMatchRequest();

	 
	public String getResp_actor_class_name();

	
	public List<RequestInfo> findCurrentRequestInfos();

	public String[] getPartnerNames();

	 
	/**
	 * Every int i parameter is a partner index in the order of getPartnerNames.
	 */
	public PartnerInfo findPartnerInfo(int i);

	public ConnectionInfo[] findPartnerConnectionInfo(int i);
	
	/**
	 * These two are commands, not queries: they change a partner's state through the
	 * implementation rather than report it.
	 */
	public void shutdownPartner(int i);
 
	public void startPartner(int i);

	
	public NioClientInfo findNioClientInfo();

 
	public int getRequestQueueCount();
	
	/**
	 * Unlike getRequestQueueCount, this returns a PeriodCountInfo object rather than a single
	 * number.
	 */
	public PeriodCountInfo findRequestQueueCountInfo();

  
	public int getActiveOutboundConnectionTotalCount();

 
	public int getTotalRequestSucceedCount();

	public int getTotalRequestFailedCount();

 
	public int getTotalRequestOverTimeHasExpCount();

 
	public int getTotalRequestOverTimeNoExpCount();

	 
	public int getTotalUnmatchedCount();
	
	public double getAverageResponseTime(int i);
	
	/** 监控显示*/
	/**
	 * 获取异步连接请求队列信息
	 * 
	 * @param i
	 * @return
	 */
	public List<PartnerRequestInfo> findPartnerRequestInfo(int i);

	/**
	 * 获取连接修改信息
	 * 
	 * @param i
	 * @return
	 */
	public List<PartnerChangeInfo> findPartnerChangerInfo(int i);
	
	/**
	 * 获取通讯组件通用信息
	 * 
	 * @return
	 */
	public ClientGeneralInfo getClientGeneralInfo();
	/**
	 * 获取通讯组件请求次数信息
	 * 
	 * @return
	 */
	public ClientReqCountInfo getReqCountInfo() ;
	/**
	 * 获取连接通讯状态信息
	 * 
	 * @return
	 */ 
	public List<PartnerInfo> getPartnerInfo();
}
