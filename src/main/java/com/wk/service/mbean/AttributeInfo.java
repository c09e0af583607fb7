/*
 * Holds one attribute's name, type name, text value and three independent flags. The setters
 * accept anything, so nothing here ensures that value parses as attributeType or that the flags
 * agree with it.
 */
package com.wk.service.mbean;

/**
 * One MBean attribute with its value as text (read and written through MBeanUtil)
 */
public class AttributeInfo {
	private String attributeName;
	/** JMX type name, e.g. int or java.lang.String */
	private String attributeType;
	/**
	 * Text form of the value whatever attributeType says; converting to and from the real type is
	 * left to the code that fills and reads this object.
	 */
	private String value;
	private boolean bool;
	private boolean read;
	private boolean write;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isBool() {
		return bool;
	}

	public void setBool(boolean bool) {
		this.bool = bool;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isWrite() {
		return write;
	}

	public void setWrite(boolean write) {
		this.write = write;
	}
}
