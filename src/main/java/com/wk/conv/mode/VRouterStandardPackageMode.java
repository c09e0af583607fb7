/*
 * Reads and writes a packet made of a fixed-layout header followed by a body that a delegate
 * body_mode encodes. unpack skips the length and version fields, reads the packet type and node
 * id, stores the service name (type 0) or the error code (any other type) into data, skips the
 * flag and length fields, reads a 4-byte bitmap, then hands every remaining byte to body_mode.
 * pack writes the same header from isClient and the sys_* fields of data, lets body_mode write the
 * body, then goes back to fill in the body length and the total packet length.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.StructConfig;
import com.wk.lang.SystemException;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;
import com.wk.util.StringUtil;

public class VRouterStandardPackageMode extends DefaultPackageMode {
	private final boolean isClient;
	/**
	 * Encodes the body in both directions; when the constructor gets null it becomes a new
	 * VRouterPackageMode.
	 */
	private final PackageMode body_mode;

	public VRouterStandardPackageMode(String name) {
		this(name, true, null);
	}

	public VRouterStandardPackageMode(String name, boolean isClient) {
		this(name, isClient, null);
	}

	public VRouterStandardPackageMode(String name, boolean isClient,
			PackageMode body_mode) {
		super(name);
		this.isClient = isClient;
		this.body_mode = body_mode == null ? new VRouterPackageMode()
				: body_mode;
	}

	@Override
	public boolean isConfigRequired() {
		return false;
	}

	@Override
	public ServiceData unpack(PacketChannelBuffer buffer, StructConfig config,
			ServiceData data, int length) {

		// The hex dump copies the whole readable region, so it is built only when info logging is
		// on.
		if (logger.isInfoEnabled()) {
			byte[] bytes = new byte[buffer.readableBytes()];
			buffer.readableBuffer().getBytes(bytes);
			logger.info("UNPACK - buffer = \n{}",
					bytes.length > 0 ? StringUtil.bytesToHexString(bytes)
							: "Empty buffer");
			logger.info("UNPACK - config = {}", config);
		}

		// Packet Length
		buffer.skipReadBytes(4);

		// Version
		buffer.skipReadBytes(2);

		// Packet Type
		byte packet_type = buffer.getByte();
		// Only 0 counts as a request; every other value, including the 2 that pack writes, is
		// logged as a response.
		logger.info("UNPACK - packet_type = {}",
				(packet_type == 0) ? "request" : "response");

		// Service Node Id
		String node_id = buffer.getUntrimString(4);
		logger.info("UNPACK - node_id = {}", node_id);

		// Request - Service Name; Response - Error Code
		if (packet_type == 0) {
			// The field is 10 bytes; trim drops its padding before the value is stored.
			data.putString("sys_service_name", buffer
					.getUntrimString(10).trim());
		} else {
			data.putString("sys_error_code", buffer
					.getUntrimString(10).trim());
		}

		// Custom Flag
		buffer.skipReadBytes(2);

		// Body length and optional header length
		buffer.skipReadBytes(8);

		// The bitmap is only logged; the body is decoded without consulting it.
		byte[] bitmap = new byte[4];
		buffer.getBytes(bitmap);
		if (logger.isInfoEnabled()) {
			logger.info("UNPACK - bitmap = {}", StringUtil.bytesToHexString(bitmap));
		}
		// Body
		body_mode.unpack(buffer, config, data, buffer.readableBytes());

		logger.info("UNPACK - result = {}", data);

		return data;
	}

	@Override
	public void pack(PacketChannelBuffer buffer, StructConfig config,
			ServiceData data) {
		// With null data nothing at all is written to the buffer.
		if (data == null) {
			logger.warn("PACK - data = NULL");
			return;
		}
		logger.info("PACK - data = {}", data);
		logger.info("PACK - config = {}", config);
		// Packet Length
		buffer.skipWriteBytes(4);

		// Version
		buffer.putBytes(VRouterHeader.VERSION_BYTES);

		// Packet Type
		buffer.putByte(isClient ? (byte) 0 : (byte) 2);

		// Service Node Id
		Field field = data.removeField("sys_node_id");
		// A missing sys_node_id is written as "0001".
		buffer.putString(((field == null) ? "0001" : field.getString()),
				4);

		// Request - Service Name; Response - Error
		if (isClient) {
			field = data.removeField("sys_service_name");
			String service_name = (field == null) ? null : field.getString();
			// A client packet needs a service name: a missing field, null or empty string throws.
			if (StringUtil.isEmpty(service_name)) {
				throw new SystemException(
						"SYS_CONV_VROUTER_STANDARD_PACK_SERVICE_NAME_MUST_NOT_EMPTY");
			}
			logger.info("PACK - sys_service_name = {}", service_name);
			buffer.putString(service_name, 10);
		} else {
			field = data.removeField("sys_error_code");
			// A missing error code is written as ten spaces, which fill the 10-byte field.
			String error_code = (field == null) ? "          " : field
					.getString();
			logger.info("PACK - sys_error_code = {}", error_code);
			buffer.putString(error_code, 10);
		}

		// Custom Flag
		buffer.putString("01", 2);

		// Position of the body length slot, filled in once the body size is known.
		int body_len_index = buffer.writerIndex();
		int body_len_len = 4;
		int opt_head_len = 8;
		buffer.skipWriteBytes(body_len_len);
		buffer.putInt(opt_head_len);
		buffer.putBytes(VRouterHeader.DEFAULT_OPT_FIELD_MAP);
		// Body
		body_mode.pack(buffer, config, data);
		// Body length is the bytes written after the length slot minus the 4-byte slot and
		// opt_head_len, e.g. slot at 30 and writer at 142 gives 142-30-8-4=100; the total length
		// then goes at absolute index 0 and counts its own 4 bytes, so packing must start on an
		// empty buffer.
		buffer.putInt(body_len_index, buffer.writerIndex()
				- body_len_index - opt_head_len
				- body_len_len);
		
		// update packet_len
		buffer.putInt(0, buffer.readableBytes());

		if (logger.isInfoEnabled()) {
			byte[] bytes = new byte[buffer.readableBytes()];
			buffer.readableBuffer().getBytes(bytes);
			logger.info("PACK - buffer = \n{}", StringUtil.bytesToHexString(bytes));
		}

	}

}
