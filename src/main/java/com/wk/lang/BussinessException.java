/*
 * Checked business exception built from an application code or a Message. toRuntime passes the
 * same Message and this exception to a RuntimeBussinessException.
 */
package com.wk.lang;

import com.wk.util.Message;

/**
 * 业务异常
 */
public class BussinessException extends CheckedAppException{

	public BussinessException(Message message) {
		super(message);
	}

	public BussinessException(String errCode) {
		super(errCode);
	}
	
	public RuntimeBussinessException toRuntime() {
		return new RuntimeBussinessException(message, this);
	}

}
