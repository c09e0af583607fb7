/*
 * Carries one log category's settings as plain strings: its name, appender list, type, disable
 * flag and condition. Being serializable with a fixed serialVersionUID, it can be passed and
 * rebuilt as a whole; the getters return exactly what the setters stored, with no parsing or
 * checking.
 */
package com.wk.logging;

import java.io.Serializable;

/**
 * 分类日志信息 (shown by LogControl over JMX)
 */
public class LogCategoryInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/** appender names, comma separated */
	private String appender;
	private String type;
	private String disable;
	private String condition;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppender() {
		return appender;
	}

	public void setAppender(String appender) {
		this.appender = appender;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDisable() {
		return disable;
	}

	public void setDisable(String disable) {
		this.disable = disable;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * Every field appears quoted in declaration order, and a null one shows as "null" in quotes.
	 */
	public String toString() {
		return "name:\"" + name + "\",appender:\"" + appender + "\",type:\"" + type + "\",disable:\"" + disable
				+ "\",condition:\"" + condition + "\"";
	}
}
