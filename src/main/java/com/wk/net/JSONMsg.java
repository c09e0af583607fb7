/*
 * ServiceData message encoded as JSON: incoming buffers are decoded in the constructor, and
 * toChannelBuffer encodes through the same shared converter.
 */
package com.wk.net;

import com.wk.conv.converter.DefaultConverter;
import com.wk.conv.mode.Modes;
import com.wk.nio.ChannelBuffer;
import com.wk.sdo.ServiceData;

public class JSONMsg extends ServiceDataMsg
{
	private static final DefaultConverter JSON_CONVERTER = new DefaultConverter(Modes.getPackageMode("json"));
	
	public JSONMsg(final ChannelBuffer buffer)
	{
		super(JSON_CONVERTER.fromChannelBuffer(buffer), JSON_CONVERTER);
	}
	
	public JSONMsg(final ServiceData data)
	{
		super(data, JSON_CONVERTER);
	}
}
