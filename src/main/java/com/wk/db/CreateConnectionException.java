/*
 * Signals a failure to create a database connection, carrying the caller's error code and
 * optionally the cause.
 */
package com.wk.db;

/**
 * 数据创建数据库连接的异常
 *
 */
public class CreateConnectionException extends DBException {
	
	public CreateConnectionException(String errCode) {
		super(errCode);
	}
	
	/**
	 * @param errCode
	 */
	public CreateConnectionException(String errCode, Throwable e) {
		super(errCode, e);
	}
}
