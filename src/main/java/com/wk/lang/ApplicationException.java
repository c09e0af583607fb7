/*
 * AppException subtype built only from an application error code, optionally with a cause.
 */
package com.wk.lang;

public class ApplicationException extends AppException {

	public ApplicationException(String errCode) {
		super(errCode);
	}

	public ApplicationException(String errCode, Throwable e) {
		super(errCode, e);
	}

}
