/*
 * Callback for new data; the returned count reports bytes consumed.
 */
package com.wk.nio;

public interface NioEventListener {
	/**
	 * 在连接接收到新的数据时触发的事件。
	 * 
	 * @return 本次已处理的字节数
	 */
	public int onReceive(NioConnection conn, ChannelBuffer buf);
}
