/*
 * Wraps an already encoded buffer as a message; each call returns a duplicate, not the stored
 * buffer.
 */
package com.wk.net;

import com.wk.nio.ChannelBuffer;

public class ChannelBufferMsg implements Msg
{
	protected final ChannelBuffer buffer;
	
	public ChannelBufferMsg(final ChannelBuffer buffer)
	{
		this.buffer = buffer;
	}

	public ChannelBuffer toChannelBuffer()
	{
		return this.buffer.duplicate();
	}
}
