/*
 * Timeout while connecting, with code SYS_NETWORK_CONNECTION_TIMEOUT. It reports both inConnecting
 * and isTimeout as true, and sending and receiving as false.
 */
package com.wk.lang;

/**
 * 网络连接超时异常
 * 
 *
 */
public class NetworkConnectTimeoutException extends NetworkException {

	public static final String ERRCODE = "SYS_NETWORK_CONNECTION_TIMEOUT";
	
	public NetworkConnectTimeoutException() {
		super(ERRCODE);
	}
	
	public NetworkConnectTimeoutException(Throwable e) {
		super(ERRCODE, e);
	}

	@Override
	public boolean inConnecting() {
		return true;
	}
	
	@Override
	public boolean isTimeout() {
		return true;
	}
}
