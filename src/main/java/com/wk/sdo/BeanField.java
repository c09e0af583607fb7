/*
 * Wraps one arbitrary object as a bean field; getValue and getBean return the same reference.
 */
package com.wk.sdo;

public class BeanField extends Field {

	public BeanField(Object value) {
		super(FieldType.FIELD_BEAN);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
	
	public Object getBean() {
		return value;
	}

	private final Object value;
	
}
