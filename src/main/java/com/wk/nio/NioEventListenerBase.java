/*
 * No-op listener: onReceive consumes nothing by returning zero.
 */
package com.wk.nio;

public class NioEventListenerBase implements NioEventListener {
	@Override
	public int onReceive(NioConnection conn, ChannelBuffer buf) {
		return 0;
	}
}
