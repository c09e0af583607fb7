package com.wk.nio;

import com.wk.lang.NetworkException;

/**
 * ReadListener
 *
 */
public interface ReadListener {
	
	/**
	 * On receive plain bytes from the network stream.
	 * 
	 * @param conn the connection
	 * @param buffer the byte buffer
	 * 
	 * @return the consumed bytes count
	 */
	int onRead(NioConnection conn, ChannelBuffer buffer);
	
	/**
	 * On exception.
	 * 
	 * @param conn the connection
	 * @param exception the network exception
	 * 
	 */
	void onException(NioConnection conn, NetworkException exception);
}
