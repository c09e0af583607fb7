package com.wk.db.dao;

import java.sql.ResultSet;

/**
 * 数据行映射为对象
 * 
 */
public interface ResultSetToObject {
	/**
	 * 数据行映射为对象
	 * 
	 * @param rs
	 *            数据行
	 * @param target
	 *            目标对象
	 * @return 对象
	 */
	Object convertTo(ResultSet rs, Object target);
}
