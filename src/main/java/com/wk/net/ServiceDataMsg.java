/*
 * Holds a ServiceData and an optional converter. toChannelBuffer encodes the data through the
 * converter and returns null when either is missing. The one-argument constructor always leaves
 * the converter null, so such messages encode to null.
 */
package com.wk.net;

import com.wk.conv.Converter;
import com.wk.nio.ChannelBuffer;
import com.wk.sdo.ServiceData;

public class ServiceDataMsg implements Msg
{
	protected final ServiceData data;
	protected final Converter converter;
	
	public ServiceDataMsg(final ServiceData data)
	{
		this.data = data;
		this.converter = null;
	}
	
	public ServiceDataMsg(final ServiceData data, final Converter converter)
	{
		this.data = data;
		this.converter = converter;
	}

	public ChannelBuffer toChannelBuffer()
	{
		if (this.converter != null && this.data != null)
		{
			return this.converter.toChannelBuffer(this.data);
		}
		return null;
	}

	public ServiceData getServiceData()
	{
		return this.data;
	}
}
