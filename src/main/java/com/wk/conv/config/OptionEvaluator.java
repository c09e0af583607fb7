/*
 * Contract answering a yes-or-no test against service data and a packet buffer.
 */
package com.wk.conv.config;

import com.wk.conv.PacketChannelBuffer;
import com.wk.sdo.ServiceData;

public interface OptionEvaluator
{
	boolean isOptionTrue(ServiceData sdo, PacketChannelBuffer buff);
}
