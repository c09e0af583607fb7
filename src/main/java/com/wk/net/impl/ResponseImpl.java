/*
 * The immutable result of a request: a message on success, or a timeout flag with an optional
 * exception, or an exception alone. Each factory method fixes one of these combinations. Success
 * depends only on a message being present.
 */
package com.wk.net.impl;

import com.wk.net.Msg;
import com.wk.net.Request;
import com.wk.net.Response;

/**
 * <p>Description: 响应结果</p>
 */
public final class ResponseImpl<T extends Msg> implements Response<T> {
	
	protected static volatile int ID=0;
	
    /**
     * Ids come from a shared static counter and appear only in toString.
     */
    private final int id = ID++;
    private final T response_msg;
    private final Request<T> request;
    private final boolean timeout;
    private final Throwable exception;
    /**
     * Creates a Response.
     * 
     * @param resp_msg - 响应消息
     */
    public static <T extends Msg> ResponseImpl<T> create(T resp_msg){
    	return new ResponseImpl<T>(resp_msg,null,false,null);
    }

    /**
     * Creates the.
     *
     * @param resp_msg the resp_msg
     * @param resp the request
     * @return the response implement
     */
    public static <T extends Msg> ResponseImpl<T> create(T resp_msg,
			Request<T> resp) {
    	return new ResponseImpl<T>(resp_msg,resp,false,null);
    }
    
    public static <T extends Msg> ResponseImpl<T> createTimeoutResponse(Request<T> resp){
    	return new ResponseImpl<T>(null,resp,true,null);
    }
    
    public static <T extends Msg> ResponseImpl<T> createTimeoutResponse(Request<T> resp,Throwable t){
    	return new ResponseImpl<T>(null,resp,true,t);
    }

    public static <T extends Msg> ResponseImpl<T> createExceptionResponse(Request<T> resp,Throwable t){
    	return new ResponseImpl<T>(null,resp,false,t);
    }
    
    /**
     * Instantiates a Response.
     */
    private ResponseImpl(T resp_msg,Request<T> request,boolean timeout,Throwable exception){
        this.response_msg=resp_msg;
        this.request=request;
        this.timeout=timeout;
        this.exception=exception;
    }

	/**
	 * 得到响应消息
	 *
	 * @return the response msg
	 */
	public T getResponseMsg() {
		return response_msg;
	}

	public Request<T> getRequest() {
		return request;
	}
	
	public T getRequestMsg() {
		return request!=null?request.getRequestMsg():null;
	}

	@Override
	public boolean isTimeout() {
		return timeout;
	}
	
	@Override
	public boolean isException(){
		// A timeout that carries an exception reports isTimeout true and isException false.
		return !timeout&&exception!=null;
	}
	
	@Override
	public Throwable getException(){
		return exception;
	}

	public boolean isSuccess() {
		// create with a null message therefore yields an unsuccessful response.
		return response_msg!=null;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("Response[id=").append(id).append("]").toString();
	}
}
