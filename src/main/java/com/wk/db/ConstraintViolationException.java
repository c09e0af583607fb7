/*
 * Signals a unique-constraint violation under one fixed error code; the SQLException form also
 * records its SQL state and vendor code.
 */
package com.wk.db;

import java.sql.SQLException;

/**
 * 数据库操作中,违反唯一约束异常
 *
 */
public class ConstraintViolationException extends DBException {

	private final static String ERROR_CODE = "SYS_DB_CONSTRAINT_VIOLATION";
	
	public ConstraintViolationException() {
		super(ERROR_CODE);
	}
	
	/**
	 * @param sqle
	 */
	public ConstraintViolationException(SQLException sqle) {
		super(ERROR_CODE,sqle);
	}

}
