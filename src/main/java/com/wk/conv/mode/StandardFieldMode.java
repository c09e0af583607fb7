/*
 * Converts typed fields to and from a PacketChannelBuffer. Numbers use the buffer's typed put and
 * get calls, strings are encoded in a chosen charset and padded or trimmed to a length, and
 * byte-array types are copied raw. The setters fill in the state that packField and unpackField
 * both read: encoding, fill character, alignment, variable-length mode and fill trimming. A length
 * passed to either method comes before the field config's length.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.FieldConfig;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ByteField;
import com.wk.sdo.DoubleField;
import com.wk.sdo.Field;
import com.wk.sdo.FieldType;
import com.wk.sdo.FloatField;
import com.wk.sdo.ImageField;
import com.wk.sdo.IntArrayField;
import com.wk.sdo.IntField;
import com.wk.sdo.LongField;
import com.wk.sdo.ShortArrayField;
import com.wk.sdo.ShortField;
import com.wk.sdo.StringField;
import com.wk.util.Encoding;

public class StandardFieldMode implements FieldMode {
	
	/**
	 * The logger name is this prefix followed by the mode name given to the constructor.
	 */
	private static final String LOGGER_PREFIX = "mode.field.";
	
	protected boolean varlen = false;
	protected Encoding encoding = Encoding.GBK;
	/**
	 * 0x20 is the ASCII space. It pads strings and byte arrays on pack and is trimmed from strings
	 * on unpack.
	 */
	protected char fill_char = (char) 0x20;
	protected boolean left_align = true;
	protected boolean net_order = true;
	protected boolean trimFillChar = true;

	protected final Log logger;
	private final String name;

	
	public StandardFieldMode(String name) {
		this.name = name;
		logger = LogFactory.getLog(LOGGER_PREFIX+name);
	}
	
		
	public String getName() {
		return name;
	}

	public boolean isTrimFillChar() {
		return trimFillChar;
	}

	public void setTrimFillChar(boolean trimFillChar) {
		this.trimFillChar = trimFillChar;
	}

	public void setNetOrder(boolean net_order) {
		this.net_order = net_order;
	}
	public void setLeftAlign(boolean left_align) {
		this.left_align = left_align;
	}
	public void setFillChar(char fill_char) {
		this.fill_char = fill_char;
	}

	/**
	 * Resolves a charset name through Encoding.fromCharset. The overload below takes an Encoding
	 * directly.
	 */
	public void setEncoding(String charset) {
		this.encoding = Encoding.fromCharset(charset);
	}	
	public void setEncoding(Encoding encoding) {
		this.encoding = encoding;
	}
	
	public void setVarLen(boolean varlen) {
		this.varlen = varlen;
	}
	
	@Override
	public void packField(PacketChannelBuffer buffer, FieldConfig field_config, 
			Field field, int len) {
		// Dispatch uses the field's own type, but unpackField uses the config's type, so the two
		// must match for data to read back as written.
		FieldType type = field.getType();
		int l = len;
		switch(type) {
			case FIELD_INT:
				buffer.putInt(field.getInt()); 
				break;
			case FIELD_LONG:
				buffer.putLong(field.getLong()); 
				break;
			case FIELD_SHORT:
				buffer.putShort(field.getShort()); 
				break;
			case FIELD_BYTE:
				buffer.putByte(field.getByte()); 
				break;
			case FIELD_FLOAT:
				buffer.putFloat(field.getFloat()); 
				break;
			case FIELD_DOUBLE:
				buffer.putDouble(field.getDouble()); 
				break;
			case FIELD_STRING: {
				String str = field.getString();
				// The length comes from the call, then the field config. With neither, the whole
				// encoded string is written unpadded, as in variable-length mode.
				l = l <= 0 ? field_config.getLength() : l;
				if( varlen || l <= 0 )
					buffer.putString(str, encoding);
				else
					buffer.putString(str, l, encoding, fill_char, left_align);
				}
				break;
			case FIELD_IMAGE:
			case FIELD_SHORT_ARRAY:
			case FIELD_INT_ARRAY: {
				byte[] img = field.getImage();
				// Without a length the whole array is written. A positive l writes the first
				// l bytes, padded with fill_char when the array is shorter.
				l = (l<=0) ? img.length : l;
				buffer.putBytes(img, 0, Math.min(l, img.length));
				for (int i = img.length; i < l; i++)
					buffer.putByte((byte) fill_char);

				break;
			}
			// Types not listed write nothing to the buffer.
			default:
				break;
		}
	}
	
	@Override
	public Field unpackField(PacketChannelBuffer buffer, FieldConfig field_config, int len) {
		Field field = null;
		int l = len;
		// Only a negative len falls back to the config. Zero is kept, unlike packField, where zero
		// also falls back. l must not be negative by the time an array is sized below.
		l = (l<0) ? field_config.getLength() : l;

		FieldType type = field_config.getType();
		switch(type) {
			case FIELD_STRING:
				field = new StringField( buffer.getString(l, trimFillChar, fill_char,
								encoding, left_align) );
				break;
			case FIELD_IMAGE:{
				// Reads exactly l raw bytes into the new ImageField.
				byte[] bytes = new byte[l];
				buffer.getBytes(bytes);
				field = new ImageField( bytes );
				}
				break;
			case FIELD_SHORT_ARRAY:{
				// One element per byte, taken as signed, the reverse of getImage() used by packField.
				short[] shorts = new short[l];
				for (int i = 0; i < l; i++)
					shorts[i] = buffer.getByte();
				field = new ShortArrayField( shorts );
				}
				break;
			case FIELD_INT_ARRAY:{
				// As with shorts, each int comes from one signed byte.
				int[] ints = new int[l];
				for (int i = 0; i < l; i++)
					ints[i] = buffer.getByte();
				field = new IntArrayField( ints );
				}
				break;
			case FIELD_BYTE:
				field = new ByteField(buffer.getByte() );
				break;
			case FIELD_SHORT:
				field = new ShortField(buffer.getShort() );
				break;
			case FIELD_INT:
				field = new IntField(buffer.getInt() );
				break;
			case FIELD_LONG:
				field = new LongField(buffer.getLong() );
				break;
			case FIELD_FLOAT:
				field = new FloatField(buffer.getFloat() );
				break;
			case FIELD_DOUBLE:
				field = new DoubleField(buffer.getDouble() );
				break;
			// Types not listed return null.
			default:
				break;
		}					
		return field;
	}

}
