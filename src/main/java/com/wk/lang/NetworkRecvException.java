/*
 * Receive failure with code SYS_NETWORK_RECV_FAIL. Only inReceiving is overridden to return true.
 */
package com.wk.lang;

/**
 * 网络接收操作异常
 * 
 *
 */
public class NetworkRecvException extends NetworkException {

	public static final String ERRCODE = "SYS_NETWORK_RECV_FAIL";
	
	public NetworkRecvException() {
		super(ERRCODE);
	}
	
	public NetworkRecvException(Throwable e) {
		super(ERRCODE, e);
	}
	
	@Override
	public boolean inReceiving() {
		return true;
	}
}
