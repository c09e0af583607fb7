/*
 * Strategy that derives a database password from a connection property set.
 */
package com.wk.db;

import com.wk.util.GBKProperties;

/**
 * 数据库密码获取策略
 * 
 *
 */
public interface DBPwdGetter {
	String getDBPassword(GBKProperties prop);
}
