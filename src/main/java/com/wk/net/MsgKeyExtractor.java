/*
 * Derives a key object from a raw message buffer.
 */
package com.wk.net;

import com.wk.nio.ChannelBuffer;

public interface MsgKeyExtractor
{
	Object getKey(ChannelBuffer msgbuffer);
}
