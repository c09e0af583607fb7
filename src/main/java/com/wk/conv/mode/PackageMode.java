/*
 * Contract for a named whole-structure conversion: pack writes a ServiceData into the buffer under
 * a StructConfig, and unpack reads one back, given a target ServiceData and a length.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.StructConfig;
import com.wk.sdo.ServiceData;

/**
 * define the package modes, used in convert module
 */
public interface PackageMode {
	
	public boolean isConfigRequired();
	
	public String getName();
	
	public ServiceData unpack(PacketChannelBuffer buffer, StructConfig struct, ServiceData sdo, int length);
	
	public void pack(PacketChannelBuffer buffer, StructConfig struct, ServiceData data);
	
}
