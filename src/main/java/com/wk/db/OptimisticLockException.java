/*
 * DBException with a single fixed error code and no wrapped cause.
 */
package com.wk.db;

public class OptimisticLockException extends DBException {
	private static final String ERRCODE="SYS_DB_OPTIMISTIC_UPDATE_EXECEPTION";
	public OptimisticLockException(){
		super(ERRCODE);
	}
}
