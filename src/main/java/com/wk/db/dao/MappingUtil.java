package com.wk.db.dao;

import com.wk.db.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 属性与列名映射辅助器
 * 
 */
class MappingUtil {
	/**
	 * 获取与指定列对应的成员变量
	 * 
	 * @param beanClass
	 *            类
	 * @param colName
	 *            列名
	 * @return 与列名对应的成员变量
	 */
	public static Field getFieldWithColumnName(Class beanClass, String colName) {
		// getFields sees only public fields, inherited ones included. Names match ignoring case,
		// the first match wins, and null means no match.
		Field[] fields = beanClass.getFields();
		for (Field field : fields) {
			Column col = field.getAnnotation(Column.class);
			if ((col != null) && colName.equalsIgnoreCase(col.value())) {
				return field;
			}
		}
		return null;
	}

	/**
	 * 获取与指定列对应的成员函数
	 * 
	 * @param beanClass
	 *            类
	 * @param colName
	 *            列名
	 * @return 与列名对应的成员函数
	 */
	public static Method getMethodWithColumnName(Class beanClass, String colName) {
		// Same rule for public methods: case-insensitive, first match wins, null when none.
		Method[] methods = beanClass.getMethods();
		for (Method method : methods) {
			Column col = method.getAnnotation(Column.class);
			if ((col != null) && colName.equalsIgnoreCase(col.value())) {
				return method;
			}
		}
		return null;
	}

	/**
	 * 获取与指定列对应的属性名
	 * 
	 * @param beanClass
	 *            类
	 * @param colName
	 *            列名
	 * @return 与列名对应的属性名
	 */
	public static String getPropertyWithColumnName(final Class beanClass,
			final String colName) {
		// The column name is used unchanged as the property name.
		return colName;
	}
}
