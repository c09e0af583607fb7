/*
 * Management adapter that forwards each ServerControlMBean call to a ServerCommManagerImpl,
 * exposing its server-side monitoring readings and start and stop controls. It keeps a typed
 * reference to the same object handed to the base class so it can reach the manager's protected
 * server methods from within the package. getServerGeneralInfo and getServerReqCountInfo gather
 * several readings into one transfer object, reading each value separately, so a snapshot can mix
 * slightly different moments.
 */
package com.wk.net.impl;

import com.wk.actor.IActor;
import com.wk.net.Msg;
import com.wk.net.Request;
import com.wk.nio.BindAddressInfo;
import com.wk.nio.NioServerInfo;

import java.util.List;

/**
 * 服务端页面控制管理
 *
 * @param <T> 消息类型
 */
public class ServerControl<T extends Msg, R extends IActor<Request<T>>> extends ManagerControlBase<T> implements ServerControlMBean {
	ServerCommManagerImpl<T, R> impl;
	

	public ServerControl(ServerCommManagerImpl<T, R> o) {
		super(o);
		this.impl = o;
	}

	public String getRequest_actor_class_name() {
		return impl.getRequest_actor_class_name();
	}


	public NioServerInfo findNioServerInfo() {
		return impl.getNioServerInfo();
	}
	
	public boolean isServerStarted() {
		return impl.isServerStarted();
	}
	
	public BindAddressInfo[] findBindAddressInfos() {
		return impl.getBindAddressInfos();
	}

	public int getActiveInboundConnectionTotalCount() {
		return impl.getActiveInboundConnectionTotalCount();
	}

	public int getServerRequestQueueCount() {
		return impl.getServerRequestQueueCount();
	}
	
	public PeriodCountInfo findServerRequestQueueCountInfo() {
		return impl.getServerRequestQueueCountInfo();
	}
	
	public int getServerRequestTotalCount() {
		return impl.getServerRequestTotalCount();
	}

	public PeriodCountInfo findReadExceptionCounts() {
		return impl.getReadExceptionCounts();
	}

	public PeriodCountInfo findUntrustMsgCounts() {
		return impl.getUntrustMsgCounts();
	}

	/**
	 * The index selects a bind address by its position in the configured list and is passed
	 * through without a range check here.
	 */
	public void startupServerBindAddress(int index) {
		impl.startupServerBindAddress(index);
	}

	public void shutdownServerBindAddress(int index) {
		impl.shutdownServerBindAddress(index);
	}

	public void stopServer() {
		impl.stopServer();
	}

	public void startServer() {
		impl.startServer();
	}

	public int getServerTotalRequestSucceedCount() {
		return impl.getServerTotalRequestSucceedCount();
	}

	public int getServerTotalRequestFailedCount() {
		return impl.getServerTotalRequestFailedCount();
	}

	public int getServerTotalRequestOverTimeHasExpCount() {
		return impl.getServerTotalRequestOverTimeHasExpCount();
	}

	public int getServerTotalRequestOverTimeNoExpCount() {
		return impl.getServerTotalRequestOverTimeNoExpCount();
	}

	/**
	 * Returns null for an index outside the bind addresses, as decided by the manager.
	 */
	public List<ServerRequestInfo> getServerRequestInfos(int index) {
		return impl.getServerRequestInfos(index);
	}

	public int getTotalReadRxpCount() {
		return impl.getTotalReadRxpCount();
	}

	public int getTotalUntrustCount() {
		return impl.getTotalUntrustCount();
	}

	/**
	 * Combines inherited settings such as comm type, connect mode and keep-alive with live server
	 * readings; the queue count is the number of requests received but not yet answered at the
	 * moment of the call.
	 */
	public ServerGeneralInfo getServerGeneralInfo() {
		ServerGeneralInfo info = new ServerGeneralInfo();
		info.setCommType(getCommType());
		info.setConnectMode(getConnectMode());
		info.setMessageClsName(getMessageClsName());
		info.setKeepAlive(isKeepAlive());
		info.setSync(isSync());
		info.setSameConnection(isSameConnection());
		info.setPacketTypeName(getPacketTypeName());
		info.setRequest_actor_class_name(getRequest_actor_class_name());
		info.setServerStarted(isServerStarted());
		info.setTrustHosts(getTrustHosts());
		info.setServerRequestQueueCount(getServerRequestQueueCount());
		info.setTotalReadRxpCount(getTotalReadRxpCount());
		info.setTotalUntrustCount(getTotalUntrustCount());
		return info;
	}

	/**
	 * The four totals are cumulative since the manager was built and are read one after another,
	 * so responses finishing meanwhile can leave them slightly out of step with each other.
	 */
	public ServerReqCountInfo getServerReqCountInfo() {
		ServerReqCountInfo info = new ServerReqCountInfo();
		info.setServerTotalRequestSucceedCount(getServerTotalRequestSucceedCount());
		info.setServerTotalRequestFailedCount(getServerTotalRequestFailedCount());
		info.setServerTotalRequestOverTimeHasExpCount(getServerTotalRequestOverTimeHasExpCount());
		info.setServerTotalRequestOverTimeNoExpCount(getServerTotalRequestOverTimeNoExpCount());
		return info;
	}

}
