/*
 * Send failure with code SYS_NETWORK_SEND_FAIL. Only inSending is overridden to return true.
 */
package com.wk.lang;

/**
 * 网络发送操作异常
 * 
 *
 */
public class NetworkSendException extends NetworkException {

	public static final String ERRCODE = "SYS_NETWORK_SEND_FAIL";
	
	public NetworkSendException() {
		super(ERRCODE);
	}
	
	public NetworkSendException(Throwable e) {
		super(ERRCODE, e);
	}

	@Override
	public boolean inSending() {
		return true;
	}
}
