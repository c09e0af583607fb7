/*
 * Represents one request received by a server comm manager and tracks its life. Each instance
 * takes a process-wide id and stamps three times into a ServerRequestTimeInfo: the receive time at
 * construction, the write-success time in afterWrite and the process-end time in afterResponse.
 * afterWrite also hands the request to the manager's implementation to be counted, whatever the
 * outcome. getRequestInfo turns the current state into a RequestInfo snapshot with a numeric state
 * code.
 */
package com.wk.net.impl;

import com.wk.actor.IActor;
import com.wk.lang.FutureImpl;
import com.wk.net.MixCommManager;
import com.wk.net.Msg;
import com.wk.net.Request;
import com.wk.net.Response;
import com.wk.net.ServerCommManager;
import com.wk.nio.NioConnection;
import com.wk.util.JaDateTime;

/**
 * Server数据请求对象
 * @see com.wk.net.impl.RequestBase
 */
public final class ServerRequestImpl<T extends Msg> extends RequestBase<T> {
	/**
	 * Shared by every server request in the process; nextId is synchronized so concurrent
	 * constructors never get the same value, and the first id handed out is 1.
	 */
	protected static volatile int ID = 0;

	private static synchronized int nextId() {
		return ++ID;
	}

	private final ServerCommManager<T, ? extends IActor<Request<T>>> scm;
	/** 此请求对应的NioConnection，可以使用此对象取得请求来源 */
	private NioConnection nio_conn;
	private final ServerRequestTimeInfo time_info = new ServerRequestTimeInfo();
	
	/** 创建一个请求 */
	public ServerRequestImpl(ServerCommManager<T, ? extends IActor<Request<T>>> scm, T request_msg, long start, 
			FutureImpl<Boolean> write_future, boolean needResponse) {
		this(scm, request_msg, null, start, write_future, needResponse);
	}
	
	public ServerRequestImpl(ServerCommManager<T, ? extends IActor<Request<T>>> scm, T request_msg, IActor<Response<T>> actor) {
		this(scm, request_msg, actor, 0, null, false);
	}
	
	public ServerRequestImpl(ServerCommManager<T, ? extends IActor<Request<T>>> scm, T request_msg, 
			IActor<Response<T>> actor, long start, FutureImpl<Boolean> write_future, boolean needResponse) {
		// With a null manager the name is null and the receive timeout is 0.
		super(nextId(), scm != null ? scm.getName() : null, request_msg, actor, 
				start, write_future, needResponse, scm != null ? scm.getReceiveTimeout() : 0);
		this.scm = scm;
		
		// A start of 0 or less, as the actor-only constructor passes, falls back to the current
		// clock.
		time_info.setReceivedTime(start > 0 ? start : System.currentTimeMillis());
	}

	public boolean isSuccess() {
		if (this.write_status == Status.SUCCESS) {
			return true;
		}
		
		return false;
	}
	
	public NioConnection getNioConnection() {
		return nio_conn;
	}

	public void setNioConnection(NioConnection nio_conn) {
		this.nio_conn = nio_conn;
	}

	public void setTimeout() {
		setTimeout(null);
	}
	
	public void setTimeout(Throwable t) {
		setWriteStatus(Status.TIMEOUT, t);
	}

	//请求写完成
	protected void afterWrite() {
		if (this.isWriteSuccess()) {	//写成功
			//记录成功时间
			this.time_info.setSucceedTime(System.currentTimeMillis());
		}	
		
		//不管是成功，超时还是失败，都记录此次请求
		//数据收集
		if (scm != null) {
			// A manager implementing MixCommManager is cast to MixCommManagerImpl and any other
			// manager to ServerCommManagerImpl, so the manager must be one of those two classes or
			// the cast throws ClassCastException.
			if (scm instanceof MixCommManager) {
				MixCommManagerImpl<T, ?, ? extends IActor<Request<T>>> impl = 
					(MixCommManagerImpl<T, ?, ? extends IActor<Request<T>>>)scm;
				impl.recordServerResponseCount(this);
			} else {
				ServerCommManagerImpl<T, ? extends IActor<Request<T>>> impl = 
					(ServerCommManagerImpl<T, ? extends IActor<Request<T>>>)scm;
				impl.recordServerResponseCount(this);
			}
		}
	}

	//请求回复完成
	protected void afterResponse(Response<T> response) {
		// A failed response neither reaches the actor nor sets processEndTime, so getProcessTime
		// stays 0 for it.
		if (response.isSuccess()) {
			if (actor != null) {
				actor.send(response);
			}
			
			//记录处理完成时间
			this.time_info.setProcessEndTime(System.currentTimeMillis());
		}
	}
	
	public String toString() {
		StringBuilder info = new StringBuilder("ServerRequest[id=");
		info.append(this.id);
		info.append(", nio_conn=");
		info.append(this.nio_conn);
		info.append("]");
		
		return info.toString();
	}

	@SuppressWarnings("deprecation")
	public RequestInfo getRequestInfo() {
		RequestInfo info = new RequestInfo();
		info.setRequestMsg(request_msg.toString());
		info.setCreateTime(JaDateTime.valueOf(start).toString());
		info.setResponsed(isResponsed());
		info.setId(this.id);
		info.setNeedResponse(need_response);
		
		if (this.nio_conn != null) {
			info.setNioConn(this.nio_conn.toString());
		}
		
		info.setState(statusToMBeanState());
		
		if (last_exception != null) {
			info.setLastException(last_exception.toString());
		}
		
		return info;
	}
	
	/**
	 * Write status wins: SUCCESS gives 6, FAIL 5, TIMEOUT 4. Only while the write is still INIT
	 * does the response status decide: SUCCESS 1, FAIL 2, TIMEOUT 3. Any other pair, such as both
	 * INIT, leaves 0.
	 */
	private int statusToMBeanState() {
		int state = 0;
		switch (write_status) {
		case INIT:
			switch (resp_status) {
			case SUCCESS:
				state = 1;
				break;
			case FAIL:
				state = 2;
				break;
			case TIMEOUT:
				state = 3;
				break;
			}
			break; 
		case SUCCESS:
			state = 6;
			break;
		case FAIL:
			state = 5;
			break;
		case TIMEOUT:
			state = 4;
			break;
		}
		
		return state;
	}

	public ServerRequestTimeInfo getRequestTimeInfo() {
		return time_info;
	}
}
