/*
 * Runtime exception that resolves string error codes against one shared application message
 * template. The Message constructors bypass that template, and passing false skips stack-trace
 * capture.
 */
package com.wk.lang;

import com.wk.util.Message;
import com.wk.util.MessageTemplate;

public class AppException extends BaseException {
	private static final MessageTemplate appmsg = 
		MessageTemplate.getAppMessageTemplate();

	public AppException(Message message) {
		super(message);
	}

	public AppException(Message message, boolean strace) {
		super(message, strace);
	}

	public AppException(String errCode) {
		super(appmsg, errCode);
	}

	public AppException(String errCode, Throwable e) {
		super(appmsg, errCode, e);
	}

}
