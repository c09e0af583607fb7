/*
 * Reports authorization failures as an AppException built from an error code or a prepared
 * Message, optionally without a stack trace.
 */
package com.wk.lang;

import com.wk.util.Message;

/**
 * 授权异常
 */
public class AuthorizeException extends AppException {

	public AuthorizeException(String errCode) {
		super(errCode);
	}

	public AuthorizeException(Message message) {
		super(message);
	}

	public AuthorizeException(Message message, boolean strace) {
		super(message, strace);
	}

}
