/*
 * Writes a field as a size header of lenOfLen width followed by the payload, and reads it back the
 * same way. In both directions a size above the configured field length throws.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.FieldConfig;
import com.wk.lang.SystemException;
import com.wk.sdo.Field;
import com.wk.sdo.FieldType;

public class WithLenFieldMode extends StandardFieldMode {

	public WithLenFieldMode(String name) {
		super(name);
	}

	/**
	 * Width of the size header; it stays 0 until setLenLen is called.
	 */
	private int lenOfLen;

	public void setLenLen(int len_len) {
		this.lenOfLen = len_len;
	}

	@Override
	public void packField(PacketChannelBuffer buffer,
			FieldConfig fieldConfig, Field field, int len) {
		int real_len;
		if (fieldConfig.getType() == FieldType.FIELD_IMAGE) {
			real_len = field.getImage().length;
		} else {
			// getBytes without a charset counts bytes in the platform default encoding.
			real_len = field.getString().getBytes().length;
		}
		if (real_len > fieldConfig.getLength()) {
			throw new SystemException("SYS_SIZE_TOO_LONG")
					.addScene("Field", fieldConfig.getName())
					.addScene("MaxSize", fieldConfig.getLength())
					.addScene("RealSize", real_len);
		}
		// The measured size, not the len argument, is written and passed on, so the payload is
		// neither padded nor cut.
		buffer.putStringLong(real_len, lenOfLen);
		super.packField(buffer, fieldConfig, field, real_len);
	}

	@Override
	public Field unpackField(PacketChannelBuffer buffer,
			FieldConfig fieldConfig, int len) {
		// The size read here replaces len for the payload read.
		int real_len = (int) buffer.getStringLong(lenOfLen);
		if (real_len > fieldConfig.getLength()) {
			throw new SystemException("SYS_SIZE_TOO_LONG")
					.addScene("Field", fieldConfig.getName())
					.addScene("MaxSize", fieldConfig.getLength())
					.addScene("RealSize", real_len);
		}
		return super.unpackField(buffer, fieldConfig, real_len);
	}

}
