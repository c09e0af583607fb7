/*
 * Carries a message as one opaque byte array kept as is, not parsed into fields. It is built
 * either from all readable bytes of a buffer or from a single image field of a ServiceData. It can
 * be turned back into either form under the same field name.
 */
package com.wk.net;

import com.wk.nio.ChannelBuffer;
import com.wk.sdo.ServiceData;

public class AllInOneMsg extends ServiceDataMsg
{
	private static final String FIELD_NAME = "$ALL_IN_ONE$";

	private final byte[] image;

	public AllInOneMsg(final ServiceData data)
	{
		super(null, null);
		this.image = data.getImage(AllInOneMsg.FIELD_NAME);
	}
	
	public AllInOneMsg(final ChannelBuffer buffer)
	{
		super(null, null);
		this.image = new byte[buffer.readableBytes()];
		buffer.getBytes(this.image);
	}

	@Override
	public ChannelBuffer toChannelBuffer()
	{
		if (this.image != null)
		{
			final ChannelBuffer buffer = ChannelBuffer.allocate(this.image.length);
			buffer.putBytes(this.image);
			return buffer;
		}
		
		// When there is no image, for example because the ServiceData lacked the field, an empty
		// buffer is returned instead of null.
		return ChannelBuffer.EMPTY_BUFFER;
	}

	@Override
	public ServiceData getServiceData()
	{
		final ServiceData data = new ServiceData();
		data.putImage(AllInOneMsg.FIELD_NAME, this.image);
		return data;
	}
}
