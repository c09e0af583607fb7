/*
 * A concrete request. Each instance takes a unique id from a synchronized counter and stamps each
 * phase into a RequestTimeInfo. When a connection is set or a write succeeds, the matching
 * duration and count are added to the partner's counters. Retries are bounded by the timeout when
 * a start time was given, and by MAX_RETRY_TIMES otherwise. Once a response is accepted, it is
 * passed to the actor and reported to the manager.
 */
package com.wk.net.impl;

import com.wk.actor.IActor;
import com.wk.lang.FutureCallback;
import com.wk.lang.FutureImpl;
import com.wk.lang.SystemException;
import com.wk.net.Msg;
import com.wk.net.RequestTimeInfo;
import com.wk.net.Response;
import com.wk.util.JaDateTime;

public final class RequestImpl<T extends Msg> extends RequestBase<T>{
	protected static volatile int ID=0;
	protected Object key;

	/**
	 * Synchronized so that concurrent constructions get distinct ids, starting at 1.
	 */
	private static synchronized int nextId(){
		return ++ID;
	}

    private static final int MAX_RETRY_TIMES=5;
    private int retry_times;
    private long last_retry_time;
    private Connection<T> conn;
    
    private final ClientCommManagerImpl<T, ? extends IActor<Response<T>>> ccm;

    //记录请求时间信息
    private final RequestTimeInfo time_info=new RequestTimeInfo();

    /**
     * Instantiates a new request implementation.
     *
     * @param ccm the client comm manager
     * @param request_msg the request_msg
     * @param start the start
     * @param result the write future
     * @param needResponse whether a response is expected
     * @param timeout the timeout
     */
    public RequestImpl(ClientCommManagerImpl<T, ? extends IActor<Response<T>>> ccm,
    		T request_msg,
    		long start, 
    		FutureImpl<Boolean> result,
    		boolean needResponse,int timeout) {
    	this(ccm,request_msg,null,start,result,needResponse,timeout);
    }
    
    public RequestImpl(ClientCommManagerImpl<T, ? extends IActor<Response<T>>> ccm,
    		T request_msg,IActor<Response<T>> actor){
    	// No start time, no write listener, no response expected and a zero timeout, so the
    	// request never times out and its retries are limited by count.
    	this(ccm,request_msg,actor,0,(FutureImpl<Boolean>)null,false,0);
    }

    public RequestImpl(ClientCommManagerImpl<T, ? extends IActor<Response<T>>> ccm,
    		T request_msg,
    		IActor<Response<T>> actor,
    		long start, 
    		FutureImpl<Boolean> result,
    		boolean needResponse,int timeout) {
		super(nextId(),ccm!=null?ccm.getName():null,request_msg,actor,start,result,needResponse,timeout);
		this.ccm=ccm;
    	// A start of 0 disables timeouts in isTimeout, but the send start is still stamped with
    	// the current time so that the phase durations stay measurable.
    	time_info.setSendStartTime(start>0?start:System.currentTimeMillis());
    }

    public RequestImpl(ClientCommManagerImpl<T, ? extends IActor<Response<T>>> ccm,
    		T request_msg,
    		long start, 
    		FutureCallback<Boolean> result,
    		boolean needResponse,int timeout) {
    	this(ccm,request_msg,null,start,result,needResponse,timeout);
    }
    
    public RequestImpl(ClientCommManagerImpl<T, ? extends IActor<Response<T>>> ccm,
    		T request_msg,
    		IActor<Response<T>> actor,
    		long start, 
    		FutureCallback<Boolean> result,
    		boolean needResponse,int timeout) {
		super(nextId(),ccm!=null?ccm.getName():null,request_msg,actor,start,result,needResponse,timeout);
		this.ccm=ccm;
		time_info.setSendStartTime(start>0?start:System.currentTimeMillis());
	}
    
    /**
     * Can retry.
     *
     * @param t the exception that caused the retry
     * @return if request is retryed
     */
    public boolean canRetry(Throwable t){
		// Timed requests are retried until they time out, with no count limit. Untimed ones use a
		// post-increment, so calls with retry_times 0 to 4 pass: five retries are allowed and the
		// sixth call fails.
		if(start>0){
    		if(isTimeout()){
    			doTimeoutResponse(t);
    			return false;
    		}
    	}else if(retry_times++>=MAX_RETRY_TIMES){
			if(needResponse())
				doExceptionResponse(t);
			else
				setWriteFail(t);
    		return false;
    	}
		// conn is cleared so the retry has to get a new connection through setConnection.
		last_exception = t;
		conn=null;
		return true;
    }

    boolean isTimeToRetry(long time){
    	// Untimed requests may retry at once. Timed ones retry at most once per period of more
    	// than 1000 ms, and since last_retry_time starts at 0 the first call passes.
    	if(start<=0)
    		return true;
    	if(time-last_retry_time > 1000){
    		last_retry_time=time;
    		return true;
    	}
    	return false;
    }

	@Override
	public boolean isSuccess() {
		return resp_status==Status.SUCCESS;
	}
	
	public Connection<T> getConnection() {
		return conn;
	}

	public void setConnection(Connection<T> conn) {
		if(conn==null)
			throw new SystemException("SYS_NET_SET_CONNECTION_IS_NULL");
		this.conn = conn;
		time_info.setConnectSucceedTime(System.currentTimeMillis());
        if(conn!=null){
        	// The connect duration from time_info and one connect are added to the partner's
        	// shared atomic counters.
        	conn.partner.connectTime.addAndGet(time_info.getConnectTime());
        	conn.partner.connectCount.incrementAndGet();
        }
	}
	
	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}
	
	@Override
	protected void afterWrite() {
		if(isWriteSuccess()){
			time_info.setSendSucceedTime(System.currentTimeMillis());
			if(conn!=null){
				// Only successful writes add their send duration and count to the partner.
				conn.partner.sendTime.addAndGet(time_info.getRequestSendTime());
				conn.partner.sendCount.incrementAndGet();
			}
		}
	}
	
	@Override
	protected void afterResponse(Response<T> response){
		if(response.isSuccess()){
			time_info.setResponseEndTime(System.currentTimeMillis());
		}else{
			// A failed or timed-out response is mirrored into the write status, which notifies the
			// write future or callback with the exception and runs afterWrite again.
			setWriteStatus(resp_status, response.getException());
		}
		// The actor receives the response before the manager records the count.
		if(actor!=null)
			actor.send(response);
		if(ccm!=null)
			ccm.recordResponseCount(this);
	}
	
	@Override
	public String toString() {
		if(conn == null)
			return new StringBuilder().append("Request[id=").append(id).append("]").toString();
		
		return new StringBuilder().append("Request[id=").append(id).append(", conn=").append(conn).append("]").toString();
	}

	public RequestInfo getRequestInfo(){
		RequestInfo info=new RequestInfo();
		info.setRequestMsg(request_msg.toString());
		info.setCreateTime(JaDateTime.valueOf(start).toString());
		info.setResponsed(isResponsed());
		info.setId(id);
		info.setNeedResponse(need_response);
		if(conn!=null){
			info.setConn(conn.toString());
			info.setNioConn(conn.getNioConnection().toString());
		}
		info.setState(statusToMBeanState());
		if(last_exception!=null)
			info.setLastException(last_exception.toString());
		info.setRetryTimes(retry_times);
		if(key!=null)
			info.setKey(key.toString());
		return info;
	}
	
	//将请求状态映射为 MBean 状态码
	private int statusToMBeanState() {
		// Codes: 0 means nothing recorded; 1 to 3 mean a write success, failure or timeout with no
		// response yet; 4 to 6 mean a response timeout, failure or success, which override the
		// write state.
		int state=0;
		switch (resp_status) {
		case INIT:
			switch (write_status) {
			case SUCCESS:
				state=1;
				break;
			case FAIL:
				state=2;
				break;
			case TIMEOUT:
				state=3;
				break;
			default:
				break;
			}
			break;
		case SUCCESS:
			state=6;
			break;
		case FAIL:
			state=5;
			break;
		case TIMEOUT:
			state=4;
			break;
		default:
			break;
		}
		return state;
	}

	public RequestTimeInfo getRequestTimeInfo() {
		return time_info;
	}

	private void recordResponseCount() {
		if(ccm==null)
			return;
		ccm.recordResponseCount(this);
	}
}
