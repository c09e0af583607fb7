/*
 * Holds optional per-call settings: a cursor name, a table name and an identity key. Each is
 * stored and returned as given, and is null when unset. DynamicStmtHandler applies a non-null
 * cursor name to the statement it creates.
 */
package com.wk.db.dao;

/**
 * 对于特定的数据库，可能需要进行特殊的操作，ExtensionObject存放扩展的对象，在执行SQL时根据不同的数据库进行处理，如游标SQL
 *
 */
public final class ExtensionObject {

	private String cursorName;
	private String tableName;
	private String id;

	/**
	 * 设置游标的名称，并不是每个数据库都支持
	 * 
	 * @param name
	 */
	public void setCursorName(String name) {
		cursorName = name;
	}

	public String getCursorName() {
		return cursorName;
	}

	/**
	 * 设置表名
	 * 
	 * @param name
	 */
	public void setTableName(String name) {
		tableName = name;
	}

	public String getTableName() {
		return tableName;
	}

	public String getIdentityKey() {
		return id;
	}

	public void setIdentityKey(String id) {
		this.id = id;
	}
}
