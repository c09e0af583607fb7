/*
 * Packs a structure as field values that are each followed by a one-byte separator, and unpacks it
 * by scanning for that byte while stepping over two-byte GBK characters. Each field's bytes are
 * handled by the field mode named in fmode, which is looked up in Modes on every call.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.FieldConfig;
import com.wk.conv.config.StructConfig;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;

/**
 * 根据分割符分割
 */
public class SeperatorPackageMode extends DefaultPackageMode {
	
	private static final Log log = LogFactory.getLog();
	
	private static final int GBK_START_BLOCK = 0x81;
	private static final int GBK_END_BLOCK = 0xFE;
	
	protected boolean remove_last_sep;
	
	/**
	 * Taken from the first char of the separator string and cast to byte, so only single-byte
	 * separators work and an empty string fails in charAt.
	 */
	protected byte sep;
	
	private String fmode = "varstring";

	public SeperatorPackageMode(String name) {
		this(name, " ", false);
	}

	public SeperatorPackageMode(String name, String sep_char) {
		this(name, sep_char, false);
	}

	public SeperatorPackageMode(String name, String sep_char, boolean remove_last_sep) {
		super(name);
		setSeperator(sep_char);
		setRemoveLastSeperator(remove_last_sep);
	}
	
	public void setSeperator(String sep_char){
		this.sep = (byte) sep_char.charAt(0);
	}
	
	public void setRemoveLastSeperator(boolean remove_last_sep){
		this.remove_last_sep = remove_last_sep;
	}
	
	public void setFieldMode(String mode){
		fmode = mode;
	}

	/* (non-Javadoc)
	 * @see com.wk.conv.mode.PackageMode#isConfigRequired()
	 */
	@Override
	public boolean isConfigRequired() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.wk.conv.mode.DefaultPackageMode#packStruct(com.wk.conv.PacketChannelBuffer, com.wk.conv.config.StructConfig, com.wk.sdo.ServiceData)
	 */
	@Override
	protected void packStruct(
			PacketChannelBuffer buffer,
			StructConfig struct, 
			ServiceData data) {
		final int save_offset = buffer.writerIndex();
		super.packStruct(buffer, struct, data);
		// Only a struct whose packing began at buffer offset 0 is trimmed, so separators after
		// nested structs stay; e.g. "a~b~" becomes "a~b".
		if(save_offset == 0 && remove_last_sep){
			final int offset = buffer.writerIndex();
			if(offset > save_offset && sep == buffer.getByte(offset - 1)) buffer.skipWriteBytes(-1);
		}
	}

	/* (non-Javadoc)
	 * @see com.wk.conv.mode.DefaultPackageMode#packField(com.wk.conv.PacketChannelBuffer, java.lang.String, com.wk.conv.config.FieldConfig, com.wk.sdo.Field)
	 */
	@Override
	protected void packField(
			PacketChannelBuffer buffer, 
			String field_name,
			FieldConfig field_config, 
			Field field) {
		final FieldMode MODE = Modes.getFieldMode(fmode);
		// Length -1 leaves the choice of length to the field mode.
		MODE.packField(buffer, field_config, field, -1);
		buffer.putByte(sep);
	}	

	/**
	 * 获得一个完整的报文字段, GBK用0x81---0xFE判断
	 */
	@Override
	protected Field unpackField(
			PacketChannelBuffer buffer, 
			FieldConfig field_config,
			int length) {
		int start = buffer.readerIndex();
		buffer.readableBytes();
		int i;
		// Stops at the first separator byte; a GBK lead byte (0x81-0xFE) and the byte after it
		// are stepped over together, since that byte is the second half of a GBK character.
		// With no separator found, i ends equal to the readable byte count.
		for(i = 0; i < buffer.readableBytes(); i++){
			int index = start + i;
			if(buffer.getByte(index) == sep){
				break;
			} // end if 分割符
			int cur_byte = (buffer.getByte(index) & 0xff);
			if(cur_byte >= GBK_START_BLOCK && cur_byte <= GBK_END_BLOCK
					&& i + 1 < buffer.readableBytes()) i++;
		}
		// An empty field (separator at the reader index) consumes that separator here, because the
		// check after unpacking only skips when i > 0.
		if(i == 0 && buffer.readableBytes() > 0) buffer.skipReadBytes(1);
		log.debug("got seperator field start and length, start={}， len={}", Integer.valueOf(start), Integer.valueOf(i));
		final FieldMode MODE = Modes.getFieldMode(fmode);
		// The length argument passed in is not used; the scanned byte count i is passed instead.
		final Field field = MODE.unpackField(buffer, field_config, i);
		log.debug("unpack over, field value=[{}]", field.getValue());
		// Consumes the separator that ended the field: for "ab~cd", i is 2, "ab" is unpacked and
		// the reader then sits on 'c'.
		if(i > 0 && buffer.readableBytes() > 0
				&& sep == buffer.getByte(buffer.readerIndex())) {
			buffer.skipReadBytes(1);
		}
		return field;
	}
}
