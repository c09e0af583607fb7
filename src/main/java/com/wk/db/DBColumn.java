package com.wk.db;

/**
 * 数据库映射列的包装类
 * 封装了{@link DatabaseMetaData#getColumns(String, String, String, String)}
 * 方法中,结果集中各列的信息
 *
 */
public class DBColumn {
	
	/**
	 * Package-private with no setters: only code in com.wk.db fills these fields, and callers
	 * elsewhere read them through the getters.
	 */
	String name;
	int type;
	int size;
	int scale;
	boolean isidentity;
	boolean nullable;
	boolean primarykey;
	String description;
	String defaultvalue;

	/**
	 * 列名
	 * @return
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * 类型 {@link Types}
	 * @return
	 */
	public int getType() {
		return this.type;
	}
	
	/**
	 * 长度
	 * @return
	 */
	public int getSize() {
		return this.size;
	}
	
	/**
	 * 是否自增
	 * @return
	 */
	public boolean isIdentity() {
		return this.isidentity;
	}
	
	/**
	 * 是否是主键
	 * @return
	 */
	public boolean isPrimaryKey() {
		return this.primarykey;
	}
	
	/**
	 * 是否可空
	 * @return
	 */
	public boolean isNullAble() {
		return this.nullable;
	}
	
	/**
	 * 描述
	 * @return
	 */
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * 默认值
	 * @return
	 */
	public String getDefaultvalue() {
		return this.defaultvalue;
	}
	/**
	 * 精度，即小数点后的长度
	 * @return
	 */
	public int getScale() {
		return this.scale;
	}
	/**
	 * Prints only name, type and description, separated by a comma and a tab; size, nullability
	 * and keys are left out.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("name=").append(this.name).append(",\t");
		buffer.append("type=").append(this.type).append(",\t");
		buffer.append("description=").append(this.description);
		return buffer.toString();
	}
}
