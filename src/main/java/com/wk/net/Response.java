/*
 * Outcome handed to a response actor: the request and reply messages, or a timeout or an
 * exception.
 */
package com.wk.net;

public interface Response<T extends Msg>
{
	public T getResponseMsg();
	public Request<T> getRequest();
	public T getRequestMsg();
	
	public boolean isTimeout();
	public boolean isException();
	public Throwable getException();
	public boolean isSuccess();
}
