/*
 * Sets a bean's values on a prepared statement; ConverterCache caches and supplies the
 * implementations.
 */
package com.wk.db.dao;

import java.sql.PreparedStatement;

public interface IBean2Param {
	
	void setParam(PreparedStatement stmt, Object bean, int offset);
}
