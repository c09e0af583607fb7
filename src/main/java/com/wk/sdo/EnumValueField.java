package com.wk.sdo;

import com.wk.db.EnumValue;

/**
 * Wraps an EnumValue, and its numeric and string views all come from that value's getValue.
 */
public class EnumValueField extends Field {

	public EnumValueField(EnumValue value) {
		super(FieldType.FIELD_ENUMVALUE);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public EnumValue getEnumValue() {
		return value;
	}
	
	/**
	 * The type argument is ignored, and the same stored value is returned as by the no-argument
	 * form.
	 */
	public EnumValue getEnumValue(Class type) {
		return value;
	}

	/**
	 * A null value gives null; otherwise the number is rendered as decimal text, so 3 gives "3".
	 */
	public String getString() {
		return value == null ? null : new StringBuilder().append(value.getValue()).toString();
	}

	public int getInt() {
		return value.getValue();
	}

	public Integer intValue() {
		return getInt();
	}

	/**
	 * The int from getValue is widened to long.
	 */
	public long getLong() {
		return value.getValue();
	}

	public Long longValue() {
		return getLong();
	}

	private final EnumValue value;
	
}
