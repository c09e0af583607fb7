/*
 * DBException with one fixed error code, optionally wrapping the SQLException that caused it.
 */
package com.wk.db;

import java.sql.SQLException;

public class InvalidParameterException extends DBException {
	private static final String ERROR_CODE = "SYS_DB_INVALID_PARAMETER";
	public InvalidParameterException(){
		super(ERROR_CODE);
	}
	public InvalidParameterException(SQLException e) {		
		super(ERROR_CODE,e);
	}

}
