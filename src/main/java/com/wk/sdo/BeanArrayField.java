/*
 * Holds an array of arbitrary objects as a bean-array field and offers it either as the array
 * itself or as a List.
 */
package com.wk.sdo;

import java.util.ArrayList;
import java.util.List;

public class BeanArrayField extends Field {

	public BeanArrayField(Object[] value) {
		super(FieldType.FIELD_BEAN_ARRAY);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
	
	public Object[] getBeanArray() {
		return value;
	}
	
	/**
	 * The list is built on the first call and cached. Array changes made after that call do not
	 * reach it, and list changes do not touch the array.
	 */
	public List getList() {
		if (list == null) {
			int count = value.length;
			list = new ArrayList(count);
			for (int i = 0; i < count; i++)
				list.add(value[i]);
		}
		return list;
	}
	
	private final Object[] value;
	
	private List list;
	
}
