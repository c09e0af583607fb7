/*
 * Contract computing an integer size from service data and a packet buffer.
 */
package com.wk.conv.config;

import com.wk.conv.PacketChannelBuffer;
import com.wk.sdo.ServiceData;

public interface SizeCalculator
{
	int calculateSize(ServiceData sdo, PacketChannelBuffer literal_buff);
}
