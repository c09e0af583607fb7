/*
 * Reads and writes one field according to its type. Strings go through the configured encoding,
 * fill character and alignment, with Base64 applied when zfFieldType is E_BASE64; numbers and
 * images are copied as raw buffer values. The constructor adjusts the padding defaults from
 * zfFieldType: "n" fields become right-aligned and zero-filled, "G" fields get their own fill
 * character.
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
import com.wk.sdo.IntField;
import com.wk.sdo.LongField;
import com.wk.sdo.ShortField;
import com.wk.sdo.StringField;
import com.wk.util.Base64;
import com.wk.util.Encoding;

public class ZfFieldMode implements FieldMode {
	private static final String LOGGER_PREFIX = "mode.field.";
	private final String name;
	protected String zfFieldType;
	protected final Log logger;
	protected boolean with_digit = true;
	protected boolean with_plus_sign = false;
	protected boolean with_zero_scale_digit = false;
	/**
	 * When true, strings are written at their natural length with no padding.
	 */
	protected boolean varlen = false;
	protected Encoding encoding = Encoding.GBK;
	protected char fill_char = ' ';
	protected boolean left_align = true;
	protected int radix = 10;
	protected boolean net_order = true;
	/**
	 * Passed to getString so that fill characters are stripped on read.
	 */
	protected boolean trimFillChar = true;

	public ZfFieldMode(String name, String zfFieldType) {
		this.name = name;
		this.zfFieldType = zfFieldType;
		this.logger = LogFactory.getLog(LOGGER_PREFIX + name);
		// Comparing from the constant side means a null zfFieldType keeps the defaults.
		if (ZfFieldType.FIELD_n.equals(zfFieldType)) {
			this.left_align = false;
			this.fill_char = "0".charAt(0);
		} else if (ZfFieldType.FIELD_G.equals(zfFieldType)) {
			this.fill_char = ((char) 12288);
		}
	}

	public void setWithDigit(boolean with_digit) {
		this.with_digit = with_digit;
	}

	public void setEncoding(Encoding encoding) {
		this.encoding = encoding;
	}

	public void setWithPlusSign(boolean with_plus_sign) {
		this.with_plus_sign = with_plus_sign;
	}

	public void setRadix(int radix) {
		this.radix = radix;
	}

	public String getName() {
		return this.name;
	}

	public Field unpackField(PacketChannelBuffer buffer,
			FieldConfig field_config, int len) {
		// Only a negative len falls back to the configured length; 0 is kept and reads an empty
		// value.
		int l = len;
		if (l < 0) {
			l = field_config.getLength();
		}
		FieldType type = field_config.getType();
		switch (type) {
		case FIELD_STRING:
			// Fill characters are trimmed before the Base64 text is decoded.
			if (ZfFieldType.FIELD_E_BASE64.equals(this.zfFieldType)) {
				return new StringField(Base64.decodeString(buffer.getString(l,
						this.trimFillChar, this.fill_char, this.encoding,
						this.left_align)));
			}
			return new StringField(buffer.getString(l, this.trimFillChar,
					this.fill_char, this.encoding, this.left_align));
		case FIELD_IMAGE:
			byte[] bytes = new byte[l];
			buffer.getBytes(bytes);
			return new ImageField(bytes);
		case FIELD_BYTE:
			return new ByteField(buffer.getByte());
		case FIELD_SHORT:
			return new ShortField(buffer.getShort());
		case FIELD_INT:
			return new IntField(buffer.getInt());
		case FIELD_LONG:
			return new LongField(buffer.getLong());
		case FIELD_FLOAT:
			return new FloatField(buffer.getFloat());
		case FIELD_DOUBLE:
			return new DoubleField(buffer.getDouble());
		}
		// Any type not handled above, such as FIELD_DATE, yields null.
		return null;
	}

	public void packField(PacketChannelBuffer buffer,
			FieldConfig field_config, Field field, int len) {
		int l = len;
		// Packing switches on the field's own type, whereas unpacking uses the configured type.
		FieldType type = field.getType();
		switch (type) {
		case FIELD_STRING:
			String str = field.getString();
			// Encoding happens before padding, so the fixed width applies to the Base64 text.
			if (ZfFieldType.FIELD_E_BASE64.equals(this.zfFieldType)) {
				str = Base64.encode(str);
			}
			// A len of 0 or less falls back to the configured length, then to the whole encoded
			// str, written unpadded.
			l = l <= 0 ? field_config.getLength() : l;
			if (this.varlen || l <= 0) {
				buffer.putString(str, this.encoding);
			} else {
				buffer.putString(str, l, this.encoding, this.fill_char,
						this.left_align);
			}
			break;
		case FIELD_IMAGE:
		case FIELD_SHORT_ARRAY:
		case FIELD_INT_ARRAY:
			byte[] img = field.getImage();
			// A len of 0 or less writes the whole array.
			if (l <= 0) {
				l = img.length;
			}
			buffer.putBytes(img, 0, l);
			break;
		// Numeric values ignore len and use their natural width.
		case FIELD_BYTE:
			buffer.putByte(field.getByte());
			break;
		case FIELD_SHORT:
			buffer.putShort(field.getShort());
			break;
		case FIELD_INT:
			buffer.putInt(field.getInt());
			break;
		case FIELD_LONG:
			buffer.putLong(field.getLong());
			break;
		case FIELD_FLOAT:
			buffer.putFloat(field.getFloat());
			break;
		case FIELD_DOUBLE:
			buffer.putDouble(field.getDouble());
			break;
		}
	}
}
