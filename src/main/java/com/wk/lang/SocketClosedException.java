/*
 * Network exception with code SYS_NETWORK_SOCKET_CLOSED. It overrides no flag, so all four
 * inherited flags report false.
 */
package com.wk.lang;

/**
 * Socket连接已经被关闭，再次尝试网络通信时抛出此异常
 * 
 *
 */
public class SocketClosedException extends NetworkException {

	public static final String ERRCODE = "SYS_NETWORK_SOCKET_CLOSED";
	
	public SocketClosedException() {
		super(ERRCODE);
	}
	
	public SocketClosedException(Throwable t) {
		super(ERRCODE, t);
	}
}
