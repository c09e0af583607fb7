/*
 * Maps the one-byte wire codes 1 to 12 to field kinds and back, and tells which kinds are groups
 * or arrays. toFieldType turns a scalar kind into the FieldType used for stored fields, while
 * getValueSize gives how many size bytes a kind uses, for long kinds read off the first byte.
 */
package com.wk.conv.mode;

import com.wk.conv.ConvException;
import com.wk.lang.SystemException;
import com.wk.sdo.FieldType;

public enum VRouterType {
	VR_FIELD_GROUP(1), VR_FIELD_ARRAY(2), VR_FIELD_BYTE(3), VR_FIELD_SHORT(4), VR_FIELD_INT(
			5), VR_FIELD_DECIMAL(6), VR_FIELD_SHORT_STRING(7), VR_FIELD_SHORT_IMAGE(
			8), VR_FIELD_DATE(9), VR_FIELD_TIME(10), VR_FIELD_LONG_STRING(11), VR_FIELD_LONG_IMAGE(
			12);
	/**
	 * The wire code of the constant, from 1 to 12.
	 */
	private final int value;

	private VRouterType(int value) {
		this.value = value;
	}

	public byte byteValue() {
		return (byte) this.value;
	}

	/**
	 * Returns 0 for fixed-width kinds and for GROUP and ARRAY, 1 for DECIMAL and the short kinds,
	 * and 2 or 4 for the long kinds, picked by first_byte.
	 */
	public int getValueSize(byte first_byte) {
		switch (this) {
		case VR_FIELD_BYTE:
			return 0;
		case VR_FIELD_SHORT:
			return 0;
		case VR_FIELD_INT:
			return 0;
		case VR_FIELD_DECIMAL:
			return 1;
		case VR_FIELD_SHORT_STRING:
			return 1;
		case VR_FIELD_SHORT_IMAGE:
			return 1;
		case VR_FIELD_DATE:
			return 0;
		case VR_FIELD_TIME:
			return 0;
		case VR_FIELD_LONG_STRING:
			// Masking with 0x80 leaves 0 or 128 even for a negative byte, e.g. (byte)0x90 gives
			// 128 and so 4, while 0x01 gives 2.
			if ((0x80 & first_byte) > 0) {
				return 4;
			}
			return 2;
		case VR_FIELD_LONG_IMAGE:
			if ((0x80 & first_byte) > 0) {
				return 4;
			}
			return 2;
		default:
			return 0;
		}
	}

	public boolean isStruct() {
		if (this == VR_FIELD_GROUP) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isArray() {
		if (this == VR_FIELD_ARRAY) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * GROUP and ARRAY have no scalar type and throw; short and long strings both become
	 * FIELD_STRING, and both image kinds FIELD_IMAGE.
	 */
	public FieldType toFieldType() {
		switch (this) {
		case VR_FIELD_BYTE:
			return FieldType.FIELD_BYTE;
		case VR_FIELD_SHORT:
			return FieldType.FIELD_SHORT;
		case VR_FIELD_INT:
			return FieldType.FIELD_INT;
		case VR_FIELD_DECIMAL:
			return FieldType.FIELD_DOUBLE;
		case VR_FIELD_SHORT_STRING:
			return FieldType.FIELD_STRING;
		case VR_FIELD_SHORT_IMAGE:
			return FieldType.FIELD_IMAGE;
		case VR_FIELD_DATE:
			return FieldType.FIELD_DATE;
		case VR_FIELD_TIME:
			return FieldType.FIELD_TIME;
		case VR_FIELD_LONG_STRING:
			return FieldType.FIELD_STRING;
		case VR_FIELD_LONG_IMAGE:
			return FieldType.FIELD_IMAGE;
		default:
			throw new SystemException("SHOULD_NOT_REACH_HERE");
		}
	}

	/**
	 * Inverse of byteValue; any code outside 1 to 12 throws a ConvException carrying the value.
	 */
	public static VRouterType valueOf(byte value) {
		switch (value) {
		case 1:
			return VR_FIELD_GROUP;
		case 2:
			return VR_FIELD_ARRAY;
		case 3:
			return VR_FIELD_BYTE;
		case 4:
			return VR_FIELD_SHORT;
		case 5:
			return VR_FIELD_INT;
		case 6:
			return VR_FIELD_DECIMAL;
		case 7:
			return VR_FIELD_SHORT_STRING;
		case 8:
			return VR_FIELD_SHORT_IMAGE;
		case 9:
			return VR_FIELD_DATE;
		case 10:
			return VR_FIELD_TIME;
		case 11:
			return VR_FIELD_LONG_STRING;
		case 12:
			return VR_FIELD_LONG_IMAGE;
		default:
			throw new ConvException("SYS_ENUM_INVALID_VROUTER_TYPE_VALUE")
					.addScene("Value", value);
		}
	}
}
