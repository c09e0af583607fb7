/*
 * AppException subtype built only from an application error code.
 */
package com.wk.lang;

/**
 * 无效数据异常
 */
public class InvalidDataException extends AppException {

	public InvalidDataException(String errCode) {
		super(errCode);
	}
}
