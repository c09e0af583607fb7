/*
 * Report error identified by a message id, optionally wrapping a cause.
 */
package com.wk.report.impl;

import com.wk.lang.SystemException;

public class ReportException extends SystemException {

	public ReportException(String msgid) {
		super(msgid);
	}
	public ReportException(String msgid,Throwable e) {
		super(msgid,e);
	}
}
