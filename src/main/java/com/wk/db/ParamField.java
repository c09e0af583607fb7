package com.wk.db;

/**
 * SQL模板中的一个参数(占位符)
 * 
 * Immutable: StaticSQLTemplate replaces an entry with a new ParamField once the statement's
 * parameter metadata gives the real type.
 */
public class ParamField {
	private final String name;
	private final int type;
	private final int index;

	/**
	 * @param name
	 *            参数名
	 * @param type
	 *            参数类型 {@link java.sql.Types}, 0 when the template does not declare one
	 * @param index
	 *            position (from 1) of the value in a positional parameter array
	 */
	public ParamField(String name, int type, int index) {
		this.name = name;
		this.type = type;
		this.index = index;
	}

	/**
	 * 参数名
	 * @return
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 参数类型 {@link java.sql.Types}
	 * @return
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * 参数在参数数组中的位置(从1开始)
	 * @return
	 */
	public int getIndex() {
		return this.index;
	}

	public String toString() {
		return new StringBuilder().append(name).append("[type=").append(type)
				.append(",index=").append(index).append("]").toString();
	}
}
