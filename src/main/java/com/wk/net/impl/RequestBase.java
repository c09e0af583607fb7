/*
 * The base for one outgoing request, tracking its write outcome and its response outcome as
 * separate states. The write outcome goes to either a future or a callback, depending on which
 * constructor was used; the other stays null. The first of doResponse, doTimeoutResponse and
 * doExceptionResponse wins through the is_responsed flag, and later calls do nothing. Subclasses
 * react through afterWrite, which runs after every write-status change, and afterResponse, which
 * runs once per accepted response.
 */
package com.wk.net.impl;

import com.wk.actor.IActor;
import com.wk.lang.BaseException;
import com.wk.lang.FutureCallback;
import com.wk.lang.FutureImpl;
import com.wk.lang.FutureTimeoutException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.net.Msg;
import com.wk.net.Request;
import com.wk.net.Response;
import com.wk.nio.ChannelBuffer;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RequestBase<T extends Msg> implements Request<T> {
	protected final Log logger;
    protected final int id;
    protected final T request_msg;

	protected Status write_status = Status.INIT;
	protected Status resp_status = Status.INIT;
	
	//请求发送请求开始时间
    protected final long start;

    //超时时间
    private final long timeout;
    /**
     * Flips to true once, when the first response of any kind is accepted.
     */
    private final AtomicBoolean is_responsed=new AtomicBoolean(false);
    
    //成功或失败后的回调
    private final FutureImpl<Boolean> write_future;
	private final FutureCallback<Boolean> write_callback;
    protected final boolean need_response;
    
    protected final IActor<Response<T>> actor;
    
    protected Throwable last_exception;

    //保存请求使用的内存
    private ChannelBuffer request_buffer;

	/**
	 * Both constructors name the logger "comm." plus the manager name when one is given; e.g.
	 * "orders" gives the logger "comm.orders". They differ only in whether the write outcome is
	 * reported to a future or a callback.
	 */
	protected RequestBase(int id,
			String comm_name,T request_msg, 
			IActor<Response<T>> actor,
			long start,  
			FutureImpl<Boolean> result,
			boolean needResponse,int timeout) {
		this.id=id;
		comm_name = comm_name!=null?"comm."+comm_name:null;
		logger = comm_name!=null?LogFactory.getLog(comm_name):LogFactory.getLog(); 
        this.request_msg=request_msg;
        this.actor=actor;
        this.start=start;
        this.timeout=timeout;
        this.write_future=result;
        this.write_callback=null;
        this.need_response=needResponse;
	}

	protected RequestBase(int id,
			String comm_name,T request_msg,
			IActor<Response<T>> actor,
			long start, 
			FutureCallback<Boolean> result,
			boolean needResponse,int timeout) {
		this.id=id;
		comm_name = comm_name!=null?"comm."+comm_name:null;
		logger = comm_name!=null?LogFactory.getLog(comm_name):LogFactory.getLog(); 
        this.request_msg=request_msg;
        this.actor=actor;
        this.start=start;
        this.timeout=timeout;
        this.write_future=null;
        this.write_callback=result;
        this.need_response=needResponse;
	}

    public Throwable getLastException() {
		return last_exception;
	}

	public boolean isTimeout() {
		return isTimeout(System.currentTimeMillis());
	}

	/**
	 * isTimeout.
	 *
	 * @param nowTime the now time
	 * @return true, if is time out
	 */
	public boolean isTimeout(long nowTime) {

		// A recorded TIMEOUT state wins, whatever the clock says.
		if(write_status==Status.TIMEOUT || resp_status==Status.TIMEOUT){
			return true;
		}
		//如果未提供开始发送时间，即默认不会超时
		if(start==0){
			return false;
		}

		// Elapsed time equal to the timeout already counts as timed out; e.g. start 1000, timeout
		// 500, now 1500 gives 500, which is not below 500, so the result is true.
		long time=nowTime-start;
		if(time<timeout){
			return false;
		}
		
		return true;
	}
	
	public T getRequestMsg() {
		return request_msg;
	}

	public boolean needResponse() {
		return need_response;
	}

	public abstract boolean isSuccess();
	
	public boolean isWriteSuccess() {
		return write_status==Status.SUCCESS;
	}

	public boolean isResponseSuccess() {
		return resp_status==Status.SUCCESS;
	}

	public boolean isResponsed() {
		return is_responsed.get();
	}

	/**
	 * Sets the write fail status. 
	 *
	 * @param t the new write fail status
	 */
	public void setWriteFail(Throwable t) {
		setWriteStatus(Status.FAIL, t);
	}

	/**
	 * Write success.
	 */
	public void setWriteSuccess() {
		setWriteStatus(Status.SUCCESS, null);
	}

	/**
	 * Sets the write timeout status.
	 *
	 * @param t the new write timeout status
	 */
	private void setWriteTimeout(Throwable t) {
		setWriteStatus(Status.TIMEOUT, t);
	}

	/**
	 * Sets the write status.
	 *
	 * @param status the status
	 * @param t the exception, may be null
	 */
	protected void setWriteStatus(Status status, Throwable t) {
		// last_exception is overwritten even on success, where t is null.
		last_exception = t;
		write_status = status;
		logger.info("{} set write status {}",this,status);
		// The future takes precedence if both are set, but the constructors set only one. INIT
		// notifies nobody, and TIMEOUT wraps t in FutureTimeoutException.
		if (write_future != null){
			switch (status) {
			case SUCCESS:
				write_future.set(true);
				break;
			case FAIL:
				write_future.setException(t);
				break;
			case TIMEOUT:
				write_future.setException(new FutureTimeoutException(t));
				break;
			default:
				break;
			}
		}else if (write_callback!=null){
			switch (status) {
			case SUCCESS:
				write_callback.done(true);
				break;
			case FAIL:
				write_callback.exception(t);
				break;
			case TIMEOUT:
				write_callback.exception(new FutureTimeoutException(t));
				break;
			default:
				break;
			}
		}
		// afterWrite runs for every status, after the listener has been notified.
		afterWrite();
	}

	/**
	 * Resp.
	 *
	 * @param resp_msg the resp_msg
	 */
	public void doResponse(T resp_msg) {
		// Only the first response is accepted; a late real response after a timeout or exception
		// is dropped.
		if(is_responsed.compareAndSet(false, true)){
			logger.info("response to {} success",this);
			setResponseStatus(Status.SUCCESS, ResponseImpl.create(resp_msg,this));
		}
	}

	/**
	 * Resp timeout.
	 */
	public void doTimeoutResponse() {
		this.doTimeoutResponse(last_exception);
	}

	/**
	 * Resp timeout.
	 *
	 * @param t the exception, may be null
	 */
	public void doTimeoutResponse(Throwable t) {
		// Without an expected response there is nothing to time out, so the timeout is recorded as
		// a write timeout, and is_responsed stays false.
		if(!need_response){
			setWriteTimeout(t);
			return;
		}

		if(is_responsed.compareAndSet(false, true)){
			if(t==null){
				logger.info("response to {} timeout",this);
			}else if(logger.isDebugEnabled()){
                logger.debug("response to {} timeout with exception : {}",this,BaseException.getErrorMessage(t),t);
			}else{
                logger.info("response to {} timeout with exception : {}",this,BaseException.getErrorMessage(t));
			}
			setResponseStatus(Status.TIMEOUT, ResponseImpl.createTimeoutResponse(this,t));
		}
	}

	/**
	 * Resp error.
	 *
     * @param t the exception
	 */
	public void doExceptionResponse(Throwable t) {
		if(is_responsed.compareAndSet(false, true)){
			if(logger.isDebugEnabled()){
                logger.debug("response to {} exception : {}",this,BaseException.getErrorMessage(t),t);
			}else{
                logger.info("response to {} exception : {}",this,BaseException.getErrorMessage(t));
			}
			setResponseStatus(Status.FAIL, ResponseImpl.createExceptionResponse(this,t));
		}
	}

	/**
	 * Sets the response status.
	 *
	 * @param status the status
	 * @param response the response
	 */
	protected void setResponseStatus(Status status, Response<T> response) {
		resp_status = status;
		// The exception comes from the response itself, so a successful response leaves
		// last_exception null.
		last_exception = response.getException();
		afterResponse(response);
	}

	protected abstract void afterWrite();

	protected abstract void afterResponse(Response<T> response);
	
	public ChannelBuffer getRequestBuffer() {
		return request_buffer;
	}

	public void setRequestBuffer(ChannelBuffer request_buffer) {
		this.request_buffer = request_buffer;
	}

	/**
	 * Request 状态
	 * 
	 */
	protected enum Status {
		INIT, SUCCESS, FAIL, TIMEOUT;
	}

	@Override
	public int hashCode() {
		// The hash is the request id alone.
		return id;
	}
}
