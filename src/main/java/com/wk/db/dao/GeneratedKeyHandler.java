/*
 * One-method callback that receives a ResultSet of generated keys and may throw SQLException.
 */
package com.wk.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface GeneratedKeyHandler {

	/**
	 * 通过游标将生成的Key映射到实体对象
	 * 
	 * @param rs
	 */
	void mapKey(ResultSet rs) throws SQLException;
}
