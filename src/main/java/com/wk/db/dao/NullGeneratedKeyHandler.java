package com.wk.db.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 空键处理器,插入数据无需处理键时使用该对象
 * 
 */
public class NullGeneratedKeyHandler implements GeneratedKeyHandler {
	/**
	 * 映射Key
	 * 
	 * @param rs
	 *            键结果集
	 * @throws java.sql.SQLException
	 */
	public void mapKey(ResultSet rs) throws SQLException {
	}
}
