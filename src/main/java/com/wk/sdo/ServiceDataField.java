package com.wk.sdo;

public class ServiceDataField extends Field {

	public ServiceDataField(ServiceData value) {
		super(FieldType.FIELD_SERVICE_DATA);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * The nested ServiceData itself, not a copy.
	 */
	public ServiceData getServiceData() {
		return value;
	}

	private final ServiceData value;

}
