/*
 * Entry points: static parsing returns the token tree with its parameters, and dynamic parsing
 * renders the SQL directly through a Dialect.
 */
package com.wk.db.sqlparse;

import com.wk.db.dialect.Dialect;

public class ParseNode {

	/**
	 * 静态Sql解析
	 */
	public static SqlNode parseStaticSql(String sql) {
		return new SqlNode(sql, false);
	}

	/**
	 * 动态sql解析
	 */
	public static String parseDynamicSql(Dialect dialect, String sql) {
		SqlNode sqlnode = new SqlNode(sql, true);
		return sqlnode.getSql(dialect);
	}

}
