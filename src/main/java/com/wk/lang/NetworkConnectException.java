/*
 * Network failure while connecting, with code SYS_NETWORK_CONNECTION_FAIL. It reports inConnecting
 * as true and keeps the other flags false.
 */
package com.wk.lang;

/**
 * 网络连接异常
 * 
 *
 */
public class NetworkConnectException extends NetworkException {

	public static final String ERRCODE = "SYS_NETWORK_CONNECTION_FAIL";
	
	public NetworkConnectException() {
		super(ERRCODE);
	}
	
	public NetworkConnectException(Throwable e) {
		super(ERRCODE, e);
	}

	@Override
	public boolean inConnecting() {
		return true;
	}
}
