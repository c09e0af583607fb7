/*
 * Converts JSON text to a binary packet and back, using the package mode looked up by name, with
 * ServiceData in between. pack parses the JSON, lets the mode write into a PacketChannelBuffer and
 * copies out the readable bytes. unpack wraps the bytes and lets the mode fill a ServiceData,
 * which is then rendered as JSON.
 */
package com.wk.script.js;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.mode.Modes;
import com.wk.sdo.ServiceData;
import com.wk.util.JSON;
import com.wk.util.JSONCaseType;

final public class Packet {
	
	
	public static byte[] pack(String mode, String json) {
		ServiceData data = JSON.toServiceData(json);
		PacketChannelBuffer buffer = new PacketChannelBuffer();
		Modes.getPackageMode(mode).pack(buffer, null, data);
		// The array is sized to the readable bytes, so only the packed content is returned.
		byte[] bytes = new byte[buffer.readableBytes()];
		buffer.getBytes(bytes);
		return bytes;
	}
	
	public static String unpack(String mode, byte[] bytes) {
		PacketChannelBuffer buffer = new PacketChannelBuffer(bytes);
		ServiceData data = new ServiceData();
		data = Modes.getPackageMode(mode).unpack(buffer, null, data, bytes.length);
		return JSON.fromServiceData(data, JSONCaseType.DEFAULT);
	}
}
