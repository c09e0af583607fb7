/*
 * Unchecked business exception built on AppException from a Message or an error code. One
 * constructor also records a BussinessException as the cause, through initCause after
 * construction.
 */
package com.wk.lang;

import com.wk.util.Message;

/**
 * 运行时业务异常<br/>
 * 不需要捕捉处理的异常
 */
public class RuntimeBussinessException extends AppException {

	public RuntimeBussinessException(Message message, BussinessException be) {
		super(message);
		initCause(be);
	}
	public RuntimeBussinessException(Message message) {
		super(message);
	}

	public RuntimeBussinessException(Message message, boolean strace) {
		super(message, strace);
	}

	public RuntimeBussinessException(String errCode) {
		super(errCode);
	}
}
