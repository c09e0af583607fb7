package com.wk.service.mbean;

/**
 * type and name keys of a registered MBean's ObjectName
 */
public class MBeanTypeNameInfo {
	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
