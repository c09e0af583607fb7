package com.wk.sdo;

public class ShortArrayField extends Field {

	public ShortArrayField(short[] value) {
		super(FieldType.FIELD_SHORT_ARRAY);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Returns the stored array itself; an unpacking mode fills it after the field is made.
	 */
	public short[] getShortArray() {
		return value;
	}

	/**
	 * One byte per element, keeping its low 8 bits, so a short array of byte values packs as an
	 * image. The bytes are a new array made on each call.
	 */
	public byte[] getImage() {
		byte[] bytes = new byte[value.length];
		for (int i = 0; i < value.length; i++)
			bytes[i] = (byte) value[i];
		return bytes;
	}

	private final short[] value;

}
