/*
 * Factory that builds a message of type T from a received buffer.
 */
package com.wk.net;

import com.wk.nio.ChannelBuffer;

public interface MsgCreator<T extends Msg>
{
	T create(final ChannelBuffer buffer);
}
