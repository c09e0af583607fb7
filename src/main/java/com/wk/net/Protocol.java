/*
 * Listens for reads, unpacks received buffers into messages, and packs outgoing requests and
 * responses into buffers.
 */
package com.wk.net;

import com.wk.nio.ChannelBuffer;
import com.wk.nio.ReadListener;

public interface Protocol<T extends Msg> extends ReadListener
{
	T unpack(ChannelBuffer buffer);
	
	ChannelBuffer packRequest(T client);
	ChannelBuffer packResponse(ChannelBuffer buffer, T request, T client);
}
