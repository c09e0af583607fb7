package com.wk.db;

/**
 * 缓存作用范围：应用级是指DB对象在应用开始后不会发生变化，有整个服务端共享；会话级是指DB对象在会话开始前的操作有可能使其发生变化；
 *
 */
public enum DBCacheScope {
	/** 会话级 */
	SESSION,
	/** 应用级 */
	APPLICATION
}
