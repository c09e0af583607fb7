/*
 * Management view of a mix communication manager. It joins the client-side controls inherited from
 * ClientControl with server-side queries, and almost every call is passed on to the
 * MixCommManagerImpl held in mix. The same implementation object goes to the superclass
 * constructor and is also kept here, typed with the server handler parameter S, so both halves
 * report on one manager. getServerGeneralInfo and getServerReqCountInfo build snapshot objects by
 * calling the single getters one after another, so each field comes from a separate call.
 */
package com.wk.net.impl;

import com.wk.actor.IActor;
import com.wk.net.Msg;
import com.wk.net.Request;
import com.wk.net.Response;
import com.wk.nio.BindAddressInfo;
import com.wk.nio.NioServerInfo;

import java.util.List;

/**
 * MIX类型的控制
 *
 * @param <T> 协议消息的类型
 * @param <R> 客户端线程套接口的处理器类型
 * @param <S> 服务器端线程套接口的处理器类型
 */
public class MixControl<T extends Msg, R extends IActor<Response<T>>, S extends IActor<Request<T>>> extends ClientControl<T, R> 
															 implements MixControlMBean {
	/**
	 * The same object the superclass was given, kept with its full mix type so that the
	 * server-side methods can be reached.
	 */
	public MixCommManagerImpl<T, R, S> mix;
	public MixControl(MixCommManagerImpl<T, R, S> impl) {
		super(impl);
		mix = impl;
	}
	/**
	 * 查找服务器绑定信息对象
	 * @return 服务器绑定信息对象
	 */
	public NioServerInfo findNioServerInfo() {
		return mix.getNioServerInfo();
	}
	public boolean isServerStarted(){
		return mix.isServerStarted();
	}
	public boolean isMatchPartner(){
		return mix.isMatchPartner();
	}
	public String getRequest_actor_class_name(){
		return mix.getRequest_actor_class_name();
	}
	/**
	 * @return 返回绑定信息数组
	 */
	public BindAddressInfo[] findBindAddressInfos() {
		return mix.getBindAddressInfos();
	}

	/**
	 * @return 返回服务器端消息处理队列未处理消息的个数
	 */
	public int getServerRequestQueueCount(){
		return mix.getServerRequestQueueCount();
	}
	/**
	 * @return 服务器的队列的的数量，队列周期的实体
	 */
	public PeriodCountInfo findServerRequestQueueCountInfo(){
		return mix.getServerRequestQueueCountInfo();
	}
	public int getServerRequestTotalCount(){
		return mix.getServerRequestTotalCount();
	}
	/**
	 * 读错误的队列
	 * @return 队列的实体信息
	 */
	public PeriodCountInfo findReadExceptionCounts(){
		return mix.getReadExceptionCounts();
	}
	/**
	 * 不可信队列
	 * @return 队列实体信息
	 */
	public PeriodCountInfo findUntrustMsgCounts(){
		return mix.getUntrustMsgCounts();
	}
	/**
	 * 启动服务绑定
	 * @param index 服务绑定索引
	 */
	public void startupServerBindAddress(int index) {
		// The index is passed on unchecked; this class sets no range for it.
		mix.startupServerBindAddress(index);
	}

	/**
	 * 关闭服务绑定
	 * @param index 服务绑定索引
	 */
	public void shutdownServerBindAddress(int index) {
		mix.shutdownServerBindAddress(index);
	}
	
	/**
	 * 停止服务
	 */
	public void stopServer(){
		mix.stopServer();
	}
	
	/**
	 * 启动服务
	 */
	public void startServer(){
		mix.startServer();
	}
	@Override
	public int getActiveOutboundConnectionTotalCount() {
		return mix.getActiveConnectionTotalCount();
	}
	@Override
	public int getActiveInboundConnectionTotalCount() {
		return mix.getActiveInboundConnectionTotalCount();
	}

	@Override
	public int getActiveConnectionTotalCount() {
		// Sum of the two overrides. For example, 3 inbound and 5 from the manager give 8.
		return getActiveInboundConnectionTotalCount() + getActiveOutboundConnectionTotalCount();
	}
	@Override
	public int getServerTotalRequestSucceedCount() {
		return mix.getServerTotalRequestSucceedCount();
	}

	@Override
	public int getServerTotalRequestFailedCount() {
		return mix.getServerTotalRequestFailedCount();
	}
	
	@Override
	public int getServerTotalRequestOverTimeHasExpCount() {
		return mix.getServerTotalRequestOverTimeHasExpCount();
	}


	@Override
	public int getServerTotalRequestOverTimeNoExpCount() {
		return mix.getServerTotalRequestOverTimeNoExpCount();
	}
	@Override
	public List<ServerRequestInfo> getServerRequestInfos(int period_seconds) {
		return mix.getServerRequestInfos(period_seconds);
	}
	@Override
	public int getTotalReadRxpCount() {
		return mix.getTotalReadRxpCount();
	}
	
	@Override
	public int getTotalUntrustCount() {
		return mix.getTotalUntrustCount();
	}
	@Override
	public ServerGeneralInfo getServerGeneralInfo() {
		// Mixes getters inherited from the client side (comm type, connect mode, packet type and
		// others) with the server getters of this class, each read by its own call.
		ServerGeneralInfo serverGeneralInfo = new ServerGeneralInfo();
		serverGeneralInfo.setCommType(this.getCommType());
		serverGeneralInfo.setConnectMode(this.getConnectMode());
		serverGeneralInfo.setMessageClsName(this.getMessageClsName());
		serverGeneralInfo.setKeepAlive(this.isKeepAlive());
		serverGeneralInfo.setSync(this.isSync());
		serverGeneralInfo.setSameConnection(this.isSameConnection());
		serverGeneralInfo.setPacketTypeName(this.getPacketTypeName());
		serverGeneralInfo.setRequest_actor_class_name(this.getRequest_actor_class_name());
		serverGeneralInfo.setServerStarted(this.isServerStarted());
		serverGeneralInfo.setTrustHosts(this.getTrustHosts());
		serverGeneralInfo.setServerRequestQueueCount(this.getServerRequestQueueCount());
		serverGeneralInfo.setTotalReadRxpCount(this.getTotalReadRxpCount());
		serverGeneralInfo.setTotalUntrustCount(this.getTotalUntrustCount());
		return serverGeneralInfo;
	}
	@Override
	public ServerReqCountInfo getServerReqCountInfo() {
		// Fills the four server request counters, each read separately from the manager.
		ServerReqCountInfo serverReqCountInfo = new ServerReqCountInfo();
		serverReqCountInfo.setServerTotalRequestSucceedCount(this.getServerTotalRequestSucceedCount());
		serverReqCountInfo.setServerTotalRequestFailedCount(this.getServerTotalRequestFailedCount());		
		serverReqCountInfo.setServerTotalRequestOverTimeHasExpCount(this.getServerTotalRequestOverTimeHasExpCount());
		serverReqCountInfo.setServerTotalRequestOverTimeNoExpCount(this.getServerTotalRequestOverTimeNoExpCount());
		return serverReqCountInfo;
	}
}
