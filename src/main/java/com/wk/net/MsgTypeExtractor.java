/*
 * Classifies a raw message buffer as a request or a response.
 */
package com.wk.net;

import com.wk.nio.ChannelBuffer;

public interface MsgTypeExtractor
{
	MsgType getMsgType(ChannelBuffer msgbuffer);
}
