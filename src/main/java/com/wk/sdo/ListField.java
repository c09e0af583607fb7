package com.wk.sdo;

import java.util.List;

public class ListField extends Field {

	public ListField(List value) {
		super(FieldType.FIELD_LIST);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public List getList() {
		return value;
	}

	/**
	 * The package modes pack a list as an array of ServiceData. The array is built from the list
	 * on each call; a null list gives null, and an element that is not a ServiceData is a type
	 * mismatch.
	 */
	public ServiceData[] getServiceDataArray() {
		if (value == null)
			return null;
		int count = value.size();
		ServiceData[] array = new ServiceData[count];
		for (int i = 0; i < count; i++) {
			Object element = value.get(i);
			if (!(element instanceof ServiceData))
				throw unmatchRequestType(FieldType.FIELD_SERVICE_DATA_ARRAY);
			array[i] = (ServiceData) element;
		}
		return array;
	}

	private final List value;

}
