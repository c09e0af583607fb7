/*
 * Pairs a connection with one received buffer; LengthPacketReaderActor sends these to its actor.
 */
package com.wk.nio;

/**
 * 表示一个消息，包含收到的数据及其所属的连接
 */
public class NioMessage {
	protected final NioConnection conn;
	protected final ChannelBuffer buffer;

	public NioMessage(NioConnection conn, ChannelBuffer buffer) {
		this.conn = conn;
		this.buffer = buffer;
	}

	public NioConnection getConnection() {
		return conn;
	}

	public ChannelBuffer getBuffer() {
		return buffer;
	}
}
