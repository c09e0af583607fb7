package com.wk.db;

/**
 * 数据库缓存表类别
 *
 */
public enum DBCacheType {
	/** 只读。 */
	READONLY,
	/** 读写。 */
	READWRITE
}
