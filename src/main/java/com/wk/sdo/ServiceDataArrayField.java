package com.wk.sdo;

public class ServiceDataArrayField extends Field {

	public ServiceDataArrayField(ServiceData[] value) {
		super(FieldType.FIELD_SERVICE_DATA_ARRAY);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Returns the stored array itself; an unpacking mode fills it after the field is made.
	 */
	public ServiceData[] getServiceDataArray() {
		return value;
	}

	private final ServiceData[] value;

}
