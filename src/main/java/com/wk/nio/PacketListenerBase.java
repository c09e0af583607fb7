/*
 * Gives default PacketListener behaviour: network errors are logged with a stack trace only at
 * debug level, otherwise as a one-line warning, and end of stream closes the connection.
 */
package com.wk.nio;

import com.wk.lang.BaseException;
import com.wk.lang.NetworkException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

/**
 * PacketListenerBase
 *
 */
public abstract class PacketListenerBase implements PacketListener{
	
	
	protected static final Log logger = LogFactory.getLog("nio");

	@Override
	public void onException(NioConnection conn, NetworkException ne) {
		if (logger.isDebugEnabled()) {
			logger.debug("Network error on {}", conn, ne);
		} else {
			logger.warn("Network error on {} : {}", conn, BaseException.getErrorMessage(ne));
		}
	}
	
	@Override
	public void onEOF(NioConnection conn) {
		conn.close();
	}
	
}
