package com.wk.nio;

import com.wk.lang.NetworkException;

/**
 * PacketListener
 *
 */
public interface PacketListener {

	/**
	 * On Packet
	 *
	 * @param conn            NioConnection
	 * @param buf             ChannelBuffer
	 */
	void onPacket(NioConnection conn, ChannelBuffer buf);

	/**
	 * On Exception
	 *
	 * @param conn            NioConnection
	 * @param exception       NetworkException
	 */
	void onException(NioConnection conn, NetworkException exception);


	/**
	 * PacketListenerBase handles this by closing the connection.
	 */
	void onEOF(NioConnection conn);

}
