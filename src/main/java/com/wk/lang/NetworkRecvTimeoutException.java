/*
 * Receive timeout with code SYS_NETWORK_RECV_TIMEOUT. It reports both inReceiving and isTimeout as
 * true, which separates it from a plain receive failure.
 */
package com.wk.lang;

/**
 * 网络接收超时异常
 * 
 *
 */
public class NetworkRecvTimeoutException extends NetworkException {

	public static final String ERRCODE = "SYS_NETWORK_RECV_TIMEOUT";
	
	public NetworkRecvTimeoutException() {
		super(ERRCODE);
	}
	
	public NetworkRecvTimeoutException(Throwable e) {
		super(ERRCODE, e);
	}

	@Override
	public boolean inReceiving() {
		return true;
	}
	
	@Override
	public boolean isTimeout() { return true; }
}
