/*
 * Adapts a ClientCommManagerImpl to the ClientControlMBean management interface. Most methods read
 * a field of the impl or forward to one of its methods at call time, so repeated calls show live
 * values rather than a copy. shutdownPartner and startPartner pass commands through in the same
 * way. getClientGeneralInfo, getReqCountInfo and getPartnerInfo gather many of these reads into
 * one object or list, mixing impl values with values inherited from ManagerControlBase.
 */
package com.wk.net.impl;

import com.wk.actor.IActor;
import com.wk.net.Msg;
import com.wk.net.Response;
import com.wk.nio.NioClientInfo;

import java.util.ArrayList;
import java.util.List;

public class ClientControl<T extends Msg, R extends IActor<Response<T>>> extends
		ManagerControlBase<T> implements ClientControlMBean {

	/**
	 * This is the same object given to the superclass constructor, kept here with its full generic
	 * type so the client-only fields and methods can be reached.
	 */
	public ClientCommManagerImpl<T, R> impl;

	public ClientControl(ClientCommManagerImpl<T, R> impl) {
		super(impl);
		this.impl = impl;
	}

	public boolean isRoundRobin() {
		return impl.round_robin;
	}

	public int getMaxRetryTime() {
		// Returns the impl's int max_partner_retry_wait_time; getClientGeneralInfo widens it to
		// long for setMaxRetryTime.
		return impl.max_partner_retry_wait_time;
	}

	public boolean isRoundFetch() {
		return impl.round_fetch;
	}

	public int getMaxActive() {
		return impl.max_active;
	}

	public int getMinActive() {
		return impl.min_active;
	}

	public long getMaxConnLiveTime() {
		return impl.conn_live_time;
	}

	public long getMaxConnIdleTime() {
		return impl.conn_idle_time;
	}

	public long getMaxConnInactiveTime() {
		return impl.conn_inactive_time;
	}

	public long getConnCheckInterval() {
		return impl.conn_check_interval;
	}

	public boolean isNeedMatchRequest() {
		return impl.need_match_request;
	}
 
	public String getResp_actor_class_name() {
		return impl.getResp_actor_class_name();
	}

	public List<RequestInfo> findCurrentRequestInfos() {
		return impl.getCurrentRequestInfos();
	}

	public String[] getPartnerNames() {
		return impl.getPartnerNames();
	}

	/**
	 * index is a partner position from 0 to getPartnerNames().length - 1, the same range
	 * getPartnerInfo walks.
	 */
	public double getAverageResponseTime(int index) {
		return impl.getAverageResponseTime(index);
	}

	public PartnerInfo findPartnerInfo(int index) {
		return impl.getPartnerInfo(index);
	}

	public ConnectionInfo[] findPartnerConnectionInfo(int index) {
		return this.impl.findPartnerConnectionInfo(index);
	}
	
	public NioClientInfo findNioClientInfo(){
		return this.impl.getNioClientInfo();
	}

	public int getRequestQueueCount() {
		return impl.getRequestQueueCount();
	}
	
	public PeriodCountInfo findRequestQueueCountInfo(){
		return impl.getRequestQueueCountInfo();
	}

	public int getActiveOutboundConnectionTotalCount() {
		return impl.getActiveConnectionTotalCount();
	}

	public int getTotalRequestSucceedCount() {
		return impl.getTotalRequestSucceedCount();
	}

	public int getTotalRequestFailedCount() {
		return impl.getTotalRequestFailedCount();
	}

	public int getTotalRequestOverTimeHasExpCount() {
		return impl.getTotalRequestOverTimeHasExpCount();
	}

	public int getTotalRequestOverTimeNoExpCount() {
		return impl.getTotalRequestOverTimeNoExpCount();
	}

	public int getTotalUnmatchedCount() {
		return impl.getTotalUnmatchedCount();
	}

	public List<PartnerRequestInfo> findPartnerRequestInfo(int index) {
		return impl.getPartnerRequestInfo(index);
	}

	public List<PartnerChangeInfo> findPartnerChangerInfo(int index) {

		return impl.getPartnerChangerInfo(index);
	}

	public void shutdownPartner(int index) {
		impl.shutdownPartner(index);
	}

	public void startPartner(int index) {
		impl.startPartner(index);
	}

	/**
	 * Copies the current settings into a new ClientGeneralInfo. Later changes in the impl do not
	 * reach the returned object.
	 */
	public ClientGeneralInfo getClientGeneralInfo() {

		ClientGeneralInfo generalInfo = new ClientGeneralInfo();
		// getCommType and getConnectMode come from ManagerControlBase and are lowercased here. A
		// null from either throws NullPointerException, so both must be set before this runs.
		generalInfo.setCommType(getCommType().toLowerCase());
		generalInfo.setConnectMode(getConnectMode().toLowerCase());
		generalInfo.setMsgType(getMessageClsName());
		generalInfo.setKeepAlive(isKeepAlive());
		generalInfo.setSync(isSync());
		generalInfo.setSameConnection(isSameConnection());
		generalInfo.setTimeout(getReceiveTimeout());
		generalInfo.setPacketType(getPacketTypeName());
		generalInfo.setRoundRobin(isRoundRobin());
		generalInfo.setMaxActive(getMaxActive());
		generalInfo.setMinActive(getMinActive());
		generalInfo.setMaxConnLiveTime(getMaxConnLiveTime());
		generalInfo.setMaxRetryTime(getMaxRetryTime());
		generalInfo.setConnCheckInterval(getConnCheckInterval());
		generalInfo.setMaxConnIdleTime(getMaxConnIdleTime());
		generalInfo.setMaxConnInactiveTime(getMaxConnInactiveTime());
		generalInfo.setNeedMatchRequest(isNeedMatchRequest());
		generalInfo.setRoundFetch(isRoundFetch());
		generalInfo.setRequestQueueCount(getRequestQueueCount());
		generalInfo.setRespActorClassName(getResp_actor_class_name());
		return generalInfo;
	}

	/**
	 * Copies only the succeeded, failed and two overtime counters. The unmatched count is not
	 * included and has to be read through getTotalUnmatchedCount.
	 */
	public ClientReqCountInfo getReqCountInfo() {
		ClientReqCountInfo reqCountInfo = new ClientReqCountInfo();
		reqCountInfo.setRequestSucceedCount(getTotalRequestSucceedCount());
		reqCountInfo.setRequestFailedCount(getTotalRequestFailedCount());
		reqCountInfo
				.setRequestOverTimeHasExpCount(getTotalRequestOverTimeHasExpCount());
		reqCountInfo
				.setRequestOverTimeNoExpCount(getTotalRequestOverTimeNoExpCount());
		return reqCountInfo;
	}

	/**
	 * Builds one PartnerInfo per partner name, by index. With three names it calls
	 * findPartnerInfo(0), (1) and (2); an empty names array gives an empty list.
	 */
	public List<PartnerInfo> getPartnerInfo() {
		List<PartnerInfo> partnerInfo = new ArrayList<PartnerInfo>();
		int length = getPartnerNames().length;
		for (int n = 0; n < length; ++n) {
			partnerInfo.add(findPartnerInfo(n));
		}
		return partnerInfo;
	}
}
