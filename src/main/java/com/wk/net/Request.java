/*
 * A received request: its message, its write status, and ways to answer normally, on timeout or on
 * error.
 */
package com.wk.net;

public interface Request<T extends Msg>
{
	boolean isWriteSuccess();
	
	T getRequestMsg();
	
	void doResponse(T responseMsg);
	void doTimeoutResponse(Throwable cause);
	void doExceptionResponse(Throwable cause);
}
