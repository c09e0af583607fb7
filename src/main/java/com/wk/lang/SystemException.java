/*
 * Exception whose string error codes are resolved against the system message template, which a
 * static field loads once. The Message constructors skip the template and pass the message
 * straight to BaseException.
 */
package com.wk.lang;

import com.wk.util.Message;
import com.wk.util.MessageTemplate;

/**
 * 系统异常<br/>
 * 错误码使用系统消息模板解析
 */
public class SystemException extends BaseException {

	private static final MessageTemplate sysmsg = MessageTemplate.getSysMessageTemplate();
	
	public SystemException(Message message) {
		super(message);
	}

	public SystemException(Message message, boolean strace) {
		super(message, strace);
	}

	public SystemException(String errCode) {
		super(sysmsg, errCode);
	}

	public SystemException(String errCode, Throwable e) {
		super(sysmsg, errCode, e);
	}
}
