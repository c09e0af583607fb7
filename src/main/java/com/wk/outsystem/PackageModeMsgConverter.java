/*
 * Encodes and decodes bytes with a named package mode through a DefaultConverter. Outgoing objects
 * become ServiceData, optionally tagged with the service name, and are then encoded. Incoming
 * bytes are decoded to ServiceData and, unless ServiceData was asked for, mapped onto a bean of
 * the requested class.
 */
package com.wk.outsystem;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.converter.DefaultConverter;
import com.wk.conv.mode.Modes;
import com.wk.conv.mode.PackageMode;
import com.wk.conv.mode.VRouterStandardPackageMode;
import com.wk.nio.ChannelBuffer;
import com.wk.sdo.ServiceData;
import com.wk.util.ConverterUtil;

public class PackageModeMsgConverter implements MsgConverter {
	private final String service_name_field;
	private final DefaultConverter converter;
	
	public PackageModeMsgConverter(String mode) {
		this(mode, null);
	}
	
	public PackageModeMsgConverter(String mode, String service_name_field) {
		PackageMode package_mode = Modes.getPackageMode(mode);
		converter = new DefaultConverter(package_mode);
		// The VRouter standard mode always stores the service name in sys_service_name, overriding
		// the given field; otherwise a null field means no name is written.
		this.service_name_field = package_mode instanceof VRouterStandardPackageMode ? "sys_service_name" : service_name_field;
	}
	
	public byte[] toBytes(String service_name, Object obj) {
		ServiceData data;
		if(obj instanceof ServiceData) {
			// A ServiceData argument is used as is, so the service name field is written into the
			// caller's own object.
			data = (ServiceData)obj;
		} else {
			data = new ServiceData();
			ConverterUtil.bean2ServiceData(obj, data);
		}
		if(service_name_field != null)
			data.putString(service_name_field, service_name);
		ChannelBuffer buffer = converter.toChannelBuffer(data);
		// Copies exactly the readable bytes of the encoded buffer into a new array.
		byte[] bytes = new byte[buffer.readableBytes()];
		buffer.getBytes(bytes);
		return bytes;
	}

	public <T> T fromBytes(byte[] buff, Class<T> clazz) {
		PacketChannelBuffer buffer = new PacketChannelBuffer(buff);
		// Moves the writer index to the array end so the decoder sees every byte as readable.
		buffer.writerIndex(buff.length);
		ServiceData data = converter.fromChannelBuffer(buffer);
		if(clazz == ServiceData.class)
			return (T)data;
		else
			return ConverterUtil.serviceData2Bean(data, clazz);
	}
}
