/*
 * Checked exception whose string error codes are resolved against the application message
 * template, which is held once in a static field. A Message argument skips the template.
 */
package com.wk.lang;

import com.wk.util.Message;
import com.wk.util.MessageTemplate;

/**
 * 已检查应用异常
 */
public class CheckedAppException extends CheckedBaseException {
	private static final MessageTemplate appmsg = 
		MessageTemplate.getAppMessageTemplate();

	public CheckedAppException(Message message) {
		super(message);
	}

	public CheckedAppException(String errCode) {
		super(appmsg, errCode);
	}

	public CheckedAppException(String errCode, Throwable e) {
		super(appmsg, errCode, e);
	}
}
