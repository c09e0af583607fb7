/*
 * Logs read exceptions the same way, with a full trace only at debug level; subclasses still
 * implement onRead.
 */
package com.wk.nio;

import com.wk.lang.BaseException;
import com.wk.lang.NetworkException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

/**
 * ReadListenerBase
 *
 */
public abstract class ReadListenerBase implements ReadListener {
	
	protected static final Log logger = LogFactory.getLog("nio");
	
	@Override
	public void onException(NioConnection conn, NetworkException exception) {
		if (logger.isDebugEnabled()) {
			logger.debug("Network error on connection [{}]", conn, exception);
		} else {
			logger.warn("Network error on connection [{}] : {}", conn, BaseException.getErrorMessage(exception));
		}
	}
	
	/**
	 * An empty hook that subclasses may override; it is not part of ReadListener.
	 */
	protected void onPacket(NioConnection conn, ChannelBuffer buffer) {
		
	}
}
