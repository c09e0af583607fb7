/*
 * Carries one log appender's name, store type, condition and pattern as strings in a serializable
 * bean, so it can be sent and rebuilt as a whole; the fixed serialVersionUID keeps that form
 * stable while the fields stay unchanged.
 */
package com.wk.logging;

import java.io.Serializable;

/**
 * 日志输出器信息 (shown by LogControl over JMX)
 */
public class LogAppenderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String storeType;
	private String condition;
	private String pattern;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * Each value sits in double quotes, and a null field prints as null, e.g. name:"null".
	 */
	public String toString() {
		return "name:\"" + name + "\",storeType:\"" + storeType + "\",condition:\"" + condition + "\",pattern:\""
				+ pattern + "\"";
	}
}
