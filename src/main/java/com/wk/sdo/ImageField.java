package com.wk.sdo;

public class ImageField extends Field {

	public ImageField(byte[] value) {
		super(FieldType.FIELD_IMAGE);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Returns the stored array itself, so bytes set through it (the iso8583 bit map) change this
	 * field.
	 */
	public byte[] getImage() {
		return value;
	}

	private final byte[] value;

}
