/*
 * Converts between service data and a self-describing binary layout in which elements are written
 * as a one-byte name length, the name, a one-byte type code and then a type-dependent length and
 * value. Unpacking runs through the base class. unpackConfigFromBuffer builds each config from the
 * element header, beforeUnpackElement and beforeUnpackValue skip header bytes the base class does
 * not consume, and unpackField decodes the value. When packing, packValue writes the name and type
 * and reserves two-byte length slots for groups and arrays, filling them after the base class has
 * packed the contents, while packField encodes scalar values. Two system flags and two name-case
 * settings adjust the bytes produced.
 */
package com.wk.conv.mode;

import com.wk.SystemConfig;
import com.wk.conv.ConvException;
import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.ArrayConfig;
import com.wk.conv.config.ConvConfig;
import com.wk.conv.config.FieldConfig;
import com.wk.conv.config.StructConfig;
import com.wk.lang.SystemException;
import com.wk.sdo.ByteField;
import com.wk.sdo.DoubleField;
import com.wk.sdo.Field;
import com.wk.sdo.FieldType;
import com.wk.sdo.ImageField;
import com.wk.sdo.IntField;
import com.wk.sdo.ServiceData;
import com.wk.sdo.ShortField;
import com.wk.sdo.StringField;
import com.wk.util.JSONCaseType;
import com.wk.util.NumberUtils;
import com.wk.util.StringUtil;

/**
 * VRouter package mode<br />
 * <p>
 * VRouterPackageMode convert bytes to service data using vrouter package mode.<br>
 * Configuration of data ConvConfig is unnecessary.
 * </p>
 *
 */
public class VRouterPackageMode extends DefaultPackageMode {
	
	/**
	 * Width in bytes of the length slot that follows a group type byte, and of the element count
	 * and length that follow an array type byte.
	 */
	private static final int LEN_LEN = 2;
	
	/**
	 * When true, packValue rewrites int and short arrays as image fields before packing; defaults
	 * to false.
	 */
	private static final boolean PACK_INT_ARRAY_AS_IMAGE = SystemConfig.getInstance().getBoolean("pack_int_array_as_image", false);
	
	/**
	 * Selects NumberUtils.convertScientificDecimalString instead of Double.toString when floats
	 * and doubles are packed as decimal text; defaults to true.
	 */
	private static final boolean CONVERT_SCIENTIFIC_DECIMAL = SystemConfig.getInstance().getBoolean("convert_scientific_decimal", true);
	
	/**
	 * Case conversion applied to names in packName.
	 */
	private final JSONCaseType pack_case_type;
	
	/**
	 * Case conversion applied to names read in unpackConfigFromBuffer.
	 */
	private final JSONCaseType unpack_case_type;
	
	public VRouterPackageMode() {
		this("vrouter");
	}
	
	public VRouterPackageMode(String name) {
		this(name, JSONCaseType.DEFAULT, JSONCaseType.DEFAULT);
	}
	
	public VRouterPackageMode(String name, JSONCaseType pack_case_type, JSONCaseType unpack_case_type) {
		super(name);
		this.pack_case_type = pack_case_type;
		this.unpack_case_type = unpack_case_type;
	}
	
	@Override
	public boolean isConfigRequired() {
		// Returns false because unpackConfigFromBuffer rebuilds the config from each element
		// header in the stream.
		return false;
	}
	
	@Override
	protected ServiceData unpackStruct(PacketChannelBuffer buffer, StructConfig struct, ServiceData data, int length) {
		int len = length;
		// Only a named struct carries its own unsigned-short length in the stream, and that length
		// replaces the one passed in; the root struct keeps the caller's length.
		if (struct != null && struct.getName() != null) { //非根结构
			len = buffer.getUnsignedShort();
		}
		return super.unpackStruct(buffer, struct, data, len);
	}
	
	@Override
	protected Field unpackField(PacketChannelBuffer buffer, FieldConfig field_config, int length) {
		VRouterType type;
		try {
			type = VRouterType.valueOf(buffer.getByte());
		} catch (ConvException e) {
			e.addScene("EndOffset", Integer.valueOf(buffer.readerIndex()));
			throw e;
		}
		// The first length byte is only peeked, not consumed. type.getValueSize decides from it
		// how wide the length prefix is: 1, 2 or 4 read an unsigned byte, an unsigned short or an
		// int, and any other result leaves len at 0.
		byte first_len_byte = buffer.getByte(buffer.readerIndex()); //WARN 及时非长度也无所谓，只要不是负数就可以
		int len_size = type.getValueSize(first_len_byte);
		int len = 0;
		if (len_size == 1) {
			len = buffer.getUnsignedByte();
		} else if (len_size == 2) {
			len = buffer.getUnsignedShort();
		} else if (len_size == 4) {
			len = buffer.getInt();
		}
		// Only the four-byte read can produce a negative value. Both checks run before any bytes
		// are copied; for example, 10 readable bytes with len 12 throws the exceeds-buffer error.
		if (len < 0) {
			throw new SystemException("SYS_CONV_FIELD_LEN_MUST_NOT_NEGATIVE").addScene("FieldConfig", field_config).addScene("Type", type).addScene("Length", Integer.valueOf(len));
		}
		int remaining = buffer.writerIndex() - buffer.readerIndex();
		if (len > remaining) {
			throw new SystemException("SYS_CONV_FIELD_LEN_EXCEEDS_BUFFER").addScene("FieldConfig", field_config).addScene("Type", type).addScene("Length", Integer.valueOf(len)).addScene("Remaining", Integer.valueOf(remaining));
		}
		switch (type) {
			// Byte, short and int values are read at their fixed width, whatever len says.
			case VR_FIELD_BYTE: {
				return new ByteField((byte) buffer.getUnsignedByte());
			}
			case VR_FIELD_SHORT: {
				return new ShortField(buffer.getShort());
			}
			case VR_FIELD_INT: {
				return new IntField(buffer.getInt());
			}
			case VR_FIELD_DECIMAL: {
				// An empty decimal yields 0. Otherwise the len bytes hold the decimal text, which
				// is parsed with Double.valueOf.
				if (len == 0) {
					return new DoubleField(0d);
				}
				byte[] bytes = new byte[len];
				buffer.getBytes(bytes);
				int scale = 0;
				for (int i = len - 1; i >= 0; i--) {
					if (bytes[i] == '.') {
						--length;
						scale = len - 1 - i;
					}
				}
				if (bytes[0] == '-') {
					--length;
				}
				// WARN 仍然存在问题，例如0.010模型配的是0.01，则结果为0.01
				return new DoubleField(Double.valueOf(new String(bytes)));
			}
			case VR_FIELD_SHORT_STRING:
			case VR_FIELD_LONG_STRING: {
				// Strings of both widths are decoded with StringUtil.bytesToGBString; a zero
				// length gives an empty string without reading the buffer.
				String value = "";
				if (len > 0) {
					byte[] bytes = new byte[len];
					buffer.getBytes(bytes);
					value = StringUtil.bytesToGBString(bytes);
				}
				return new StringField(value);
			}
			case VR_FIELD_SHORT_IMAGE:
			case VR_FIELD_LONG_IMAGE: {
				byte[] bytes = new byte[len];
				buffer.getBytes(bytes);
				return new ImageField(bytes);
			}
			case VR_FIELD_DATE: {
				// Dates and times are read as fixed 8-byte and 6-byte text, independent of len.
				byte[] bytes = new byte[8];
				buffer.getBytes(bytes);
				return new StringField(StringUtil.bytesToAscString(bytes));
			}
			case VR_FIELD_TIME: {
				byte[] bytes = new byte[6];
				buffer.getBytes(bytes);
				return new StringField(StringUtil.bytesToAscString(bytes));
			}
			default:
				// Any other code, including group and array, raises an error here.
				throw new SystemException("SYS_CONV_FIELD_UNSUPPORTED_TYPE_IN_VROUTER_PACKAGE_MODE").addScene("FieldConfig", field_config).addScene("Type", type);
		}
	}
	
	@Override
	protected ConvConfig unpackConfigFromBuffer(PacketChannelBuffer buffer) {
		//===================
		// Name
		//=====================
		String name = "";
		// An unsigned length byte precedes the name bytes.
		int name_len = buffer.getUnsignedByte(); //if name_len is 0 ,means field is anonymous
		if (name_len > 0) {
			byte[] name_buff = new byte[name_len];
			buffer.getBytes(name_buff);
			name = StringUtil.bytesToAscString(name_buff);
			if (unpack_case_type == JSONCaseType.LOWERCASE) {
				name = name.toLowerCase();
			} else if (unpack_case_type == JSONCaseType.UPPERCASE) {
				name = name.toUpperCase();
			}
		}
		//===================
		// Type
		//=====================
		VRouterType type;
		try {
			type = VRouterType.valueOf(buffer.getByte());
		} catch (ConvException e) {
			e.addScene("EndOffset", Integer.valueOf(buffer.readerIndex()));
			throw e;
		}
		
		ConvConfig config = null;
		// A struct becomes an empty StructConfig; its members are described by their own headers.
		if (type.isStruct()) { //struct type
			config = new StructConfig(name);
		} else if (type.isArray()) {// array type
			// After the type byte, an array carries a two-byte element count and a two-byte byte
			// length. The count is kept and the length is skipped.
			int size = buffer.getUnsignedShort();
			buffer.skipReadBytes(LEN_LEN); // skip the array length
			ConvConfig element_config;
			if (size > 0) {
				// peek the config of the first element, then restore the reader index
				int i = buffer.readerIndex();
				// The first element's config stands for every element of the array.
				element_config = unpackConfigFromBuffer(buffer);
				buffer.readerIndex(i);
			} else {
				element_config = null;
			}
			config = new ArrayConfig(name, String.valueOf(size), element_config);
		} else { // TODO 所有int需要根据配置判断到底是什么类型
			FieldConfig fld = new FieldConfig(name, type.toFieldType());
			// Steps the reader back over the type byte so that unpackField reads it again.
			buffer.skipReadBytes(-1);
			config = fld;
		}
		
		return config;
	}
	
	@Override
	protected void beforeUnpackElement(PacketChannelBuffer buffer, ConvConfig conv_config, ConvConfig element_config, String name) {
		super.beforeUnpackElement(buffer, conv_config, element_config, name);
		//===================
		// DataClass Head
		//=====================
		if (conv_config != null && conv_config.isArray()) {
			// Inside an array each element repeats its own name header. Nothing is skipped when no
			// element config was peeked, as with an empty array.
			if (element_config == null) { // no element config
				return;
			} else if (element_config != null && element_config.isStruct()) {
				// For struct elements, the length byte, the name and the type byte are all
				// skipped. For example, name_len 3 skips 4 bytes after the length byte.
				int name_len = buffer.getByte();
				buffer.skipReadBytes(name_len + 1); // skip name and type
			} else {
				// For scalar elements only the name is skipped, so unpackField still finds the
				// type byte.
				int name_len = buffer.getUnsignedByte();
				if (name_len > 0) {
					buffer.skipReadBytes(name_len);
				}
			}
		}
	}
	
	@Override
	protected void beforeUnpackValue(PacketChannelBuffer buffer, ConvConfig conv_config) {
		super.beforeUnpackValue(buffer, conv_config);
		//===================
		// DataClass Length
		//=====================
		if (conv_config.isStruct() && ((StructConfig) conv_config).getPackageMode() != null) {
			buffer.skipReadBytes(LEN_LEN);
		}
	}
	
	@Override
	protected void packField(PacketChannelBuffer buffer, String field_name, FieldConfig field_config, Field field) {
		FieldType type = field.getType();
		switch (type) {
			case FIELD_STRING: {
				String str = field.getString();
				byte[] b = StringUtil.gbStringToBytes(str);
				int len = b.length;
				// Strings and images use the short form with one length byte up to 255 bytes, and
				// the long form with two length bytes above that. For example, 300 bytes gives the
				// long type with length 0x012C.
				if (len > 255) {
					buffer.putByte(VRouterType.VR_FIELD_LONG_STRING.byteValue());
					buffer.putShort((short) len);
				} else {
					buffer.putByte(VRouterType.VR_FIELD_SHORT_STRING.byteValue());
					buffer.putByte((byte) len);
				}
				buffer.putBytes(b);
				break;
			}
			case FIELD_IMAGE: {
				byte[] img = field.getImage();
				int len = img.length;
				if (len > 255) {
					buffer.putByte(VRouterType.VR_FIELD_LONG_IMAGE.byteValue());
					buffer.putShort((short) len);
				} else {
					buffer.putByte(VRouterType.VR_FIELD_SHORT_IMAGE.byteValue());
					buffer.putByte((byte) len);
				}
				buffer.putBytes(img, 0, len);
				break;
			}
			case FIELD_BYTE: {
				buffer.putByte(VRouterType.VR_FIELD_BYTE.byteValue());
				buffer.putByte(field.getByte());
				break;
			}
			case FIELD_SHORT: {
				buffer.putByte(VRouterType.VR_FIELD_SHORT.byteValue());
				buffer.putShort(field.getShort());
				break;
			}
			case FIELD_INT:
			case FIELD_LONG: {
				// Longs share the int code and are written through getInt as four bytes.
				buffer.putByte(VRouterType.VR_FIELD_INT.byteValue());
				buffer.putInt(field.getInt());
				break;
			}
			case FIELD_FLOAT:
			case FIELD_DOUBLE: {
				// Floats and doubles are sent as decimal text under the decimal code.
				double d = field.getDouble();
				final String val_str;
				if (CONVERT_SCIENTIFIC_DECIMAL) {
					val_str = NumberUtils.convertScientificDecimalString(d);
				} else {
					val_str = Double.toString(d);
				}
				final byte[] bytes;
				int length;
				if (field_config == null || field_config.getLength() == 0) { //没有模型或长度为零
					bytes = val_str.getBytes();
					length = bytes.length;
				} else {
					// The configured length grows by one for a minus sign and by one for a decimal
					// point before NumberUtils.toBytes formats the value. For example, length 5,
					// scale 2 and value -1.5 give a width of 7.
					length = field_config.getLength();
					int scale = field_config.getScale();
					if (d < 0d) {
						length += 1;
					}
					if (scale > 0) {
						length += 1;
					}
					bytes = NumberUtils.toBytes(d, length, scale);
				}
				buffer.putByte(VRouterType.VR_FIELD_DECIMAL.byteValue());
				// The decimal length is stored in a single byte.
				buffer.putByte((byte) bytes.length);
				buffer.putBytes(bytes);
				break;
			}
			case FIELD_BOOL: {
				// Booleans are written under the byte code as 1 or 0, so unpacking returns them as
				// ByteField.
				buffer.putByte(VRouterType.VR_FIELD_BYTE.byteValue());
				buffer.putByte((byte) (field.getBoolean() ? 1 : 0));
				break;
			}
			default:
				// Nothing is written for other types, not even a type byte.
				logger.warn("Field[{}] has unsupported type [{}], pack SKIP", field_name, type);
				break;
		}
	}
	
	/**
	 * Accepts service-data types, the scalar types that packField encodes, and the listed array
	 * and list types; packValue skips anything else.
	 */
	private boolean isSupportedType(FieldType type){
		boolean supported = FieldType.serviceDataType(type);
		if(!supported){
			supported = type == FieldType.FIELD_BYTE || type == FieldType.FIELD_SHORT || type == FieldType.FIELD_INT || type == FieldType.FIELD_LONG
					|| type == FieldType.FIELD_FLOAT || type == FieldType.FIELD_DOUBLE  || type == FieldType.FIELD_STRING
					|| type == FieldType.FIELD_IMAGE;
		}
		if(!supported){
			supported = type == FieldType.FIELD_SHORT_ARRAY 
					|| type == FieldType.FIELD_INT_ARRAY 
					|| type == FieldType.FIELD_LONG_ARRAY 
					|| type == FieldType.FIELD_FLOAT_ARRAY 
					|| type == FieldType.FIELD_DOUBLE_ARRAY
					|| type == FieldType.FIELD_STRING_ARRAY
					|| type == FieldType.FIELD_LIST
					|| type == FieldType.FIELD_SERVICE_DATA_ARRAY;
		}
		return supported;
	}
	
	@Override
	protected void packValue(PacketChannelBuffer buffer, ConvConfig convObj, ServiceData data, String name, Field field) {
		FieldType type = field.getType();
		if (isArrayAsImage(type)) {
			// Int and short arrays become image fields when the flag is on, and are then packed
			// with the image code.
			field = new ImageField(field.getImage()); // WARN revert back to ImageField
			type = field.getType();
		}
		if (FieldType.serviceDataType(type)) { //struct
			StructConfig struct = (StructConfig) convObj;
			// Anonymous structs are packed by the base class with no name, type or length header.
			if (struct != null && struct.isAnonymous()) { //Anonymous struct because of List treated as Struct
				super.packValue(buffer, convObj, data, name, field);
				return;
			}
		}
		if(!isSupportedType(type)){
			logger.warn("[{}] has unsupported type [{}], pack SKIP", name, type);
			return;
		}
		packName(buffer, name); // pack value name
		int len_start = 0;
		if (FieldType.serviceDataType(type)) { //struct
			// A group gets its type byte followed by a reserved two-byte length slot.
			buffer.putByte(VRouterType.VR_FIELD_GROUP.byteValue());
			len_start = buffer.writerIndex();
			buffer.skipWriteBytes(LEN_LEN);
		} else if (type == FieldType.FIELD_LIST || type.isArrayType()) { //array
			buffer.putByte(VRouterType.VR_FIELD_ARRAY.byteValue());
			Object array_value;
			// Lists are read through getServiceDataArray, and other arrays through their raw
			// value.
			if (type == FieldType.FIELD_LIST) {
				array_value = field.getServiceDataArray();
			} else {
				array_value = field.getValue();
			}
			// A null array is written as a zero count and a zero length with no elements, so
			// unpacking peeks no element config.
			if (array_value == null) {
				buffer.putShort((short) 0); // empty array size
				buffer.putShort((short) 0); // empty array length
				return;
			}
			// The element count comes from the concrete Java array type and is written as a short.
			int size = 0;
			switch (type) {
				case FIELD_STRING_ARRAY:
					size = ((String[]) array_value).length;
					break;
				case FIELD_SHORT_ARRAY:
					size = ((short[]) array_value).length;
					break;
				case FIELD_INT_ARRAY:
					size = ((int[]) array_value).length;
					break;
				case FIELD_LONG_ARRAY:
					size = ((long[]) array_value).length;
					break;
				case FIELD_FLOAT_ARRAY:
					size = ((float[]) array_value).length;
					break;
				case FIELD_DOUBLE_ARRAY:
					size = ((double[]) array_value).length;
					break;
				case FIELD_SERVICE_DATA_ARRAY:
				case FIELD_LIST:
					size = ((ServiceData[]) array_value).length;
					break;
				default:
					throw new SystemException("SYS_CONV_NOT_SUPPORTED_ARRAY_TYPE").addScene("ArrayType", type);
			}
			buffer.putShort((short) size);
			len_start = buffer.writerIndex();
			buffer.skipWriteBytes(LEN_LEN);
		}
		// The base class writes the contents. The slot then receives the number of bytes written
		// after it; for example, a slot at 10 with the writer at 40 stores 28.
		super.packValue(buffer, convObj, data, name, field);
		if (FieldType.serviceDataType(type)) { //struct
			buffer.putSizedInt(len_start, buffer.writerIndex() - len_start - LEN_LEN, LEN_LEN); // fill the value size after the value pack finished
		} else if (type == FieldType.FIELD_LIST || type.isArrayType()) { //array
			buffer.putSizedInt(len_start, buffer.writerIndex() - len_start - LEN_LEN, LEN_LEN); // fill the value size after the value pack finished
		}
	}
	
	private void packArrayValue(PacketChannelBuffer buffer, Field field) {
	}
	
	/**
	 * Writes the name's character count as one byte, then the name in the pack_case_type case via
	 * ascStringToBytes.
	 */
	private void packName(PacketChannelBuffer buffer, String name) {
		int name_len = name.length();
		buffer.putByte((byte) name_len);
		if (pack_case_type == JSONCaseType.LOWERCASE) {
			name = name.toLowerCase();
		} else if (pack_case_type == JSONCaseType.UPPERCASE) {
			name = name.toUpperCase();
		}
		buffer.putBytes(StringUtil.ascStringToBytes(name));
	}
	
	/**
	 * True only for int and short arrays, and only when pack_int_array_as_image is on.
	 */
	private static boolean isArrayAsImage(FieldType type) {
		if (PACK_INT_ARRAY_AS_IMAGE && (type == FieldType.FIELD_INT_ARRAY || type == FieldType.FIELD_SHORT_ARRAY)) {
			return true;
		}
		return false;
	}
}
