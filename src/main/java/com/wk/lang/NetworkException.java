/*
 * Base of the network exceptions: it passes an error code to SystemException and exposes four
 * phase and timeout flags. All four are false here, and subclasses override them to classify the
 * failure.
 */
package com.wk.lang;

/**
 * 网络异常
 * 
 *
 */
public class NetworkException extends SystemException {

	public NetworkException(String errCode) {
		super(errCode);
	}

	public NetworkException(String errCode, Throwable e) {
		super(errCode, e);
	}

	/**
	 * 是否在连接服务器时发生
	 * @return
	 */
	public boolean inConnecting() {
		return false;
	}
	
	/**
	 * 是否在发送信息时发生
	 * @return
	 */
	public boolean inSending() { return false; }
	
	/**
	 * 是否在接收信息时发生
	 * @return
	 */
	public boolean inReceiving() { return false; }

	/**
	 * 是否超时引起的异常
	 * @return
	 */
	public boolean isTimeout() { return false; }
}
