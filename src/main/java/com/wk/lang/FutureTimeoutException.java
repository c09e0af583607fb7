/*
 * SystemException with the SYS_FUTURE_TIMEOUT code, thrown by a timed get that expires.
 */
package com.wk.lang;

public class FutureTimeoutException extends SystemException {
	public static final String ERRCODE = "SYS_FUTURE_TIMEOUT";

	public FutureTimeoutException() {
		super(ERRCODE);
	}

	public FutureTimeoutException(Throwable t) {
		super(ERRCODE, t);
	}
	
}
