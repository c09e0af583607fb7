package com.wk.sdo;

public class IntArrayField extends Field {

	public IntArrayField(int[] value) {
		super(FieldType.FIELD_INT_ARRAY);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Returns the stored array itself; an unpacking mode fills it after the field is made.
	 */
	public int[] getIntArray() {
		return value;
	}

	/**
	 * One byte per element, keeping its low 8 bits: an image written as JSON comes back as an
	 * int array, and packs as an image again through this. The bytes are a new array made on each
	 * call.
	 */
	public byte[] getImage() {
		byte[] bytes = new byte[value.length];
		for (int i = 0; i < value.length; i++)
			bytes[i] = (byte) value[i];
		return bytes;
	}

	private final int[] value;

}
