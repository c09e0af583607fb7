/*
 * Any message that can encode itself into a channel buffer for sending.
 */
package com.wk.net;

import com.wk.nio.ChannelBuffer;

public interface Msg
{
	ChannelBuffer toChannelBuffer();
}
