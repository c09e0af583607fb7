/*
 * Runtime exception carrying a confirmation id, which is kept for getConfirmId and also added as
 * the ConfirmID scene. Because addScene drops nulls, a null id never appears among the scenes or
 * in toString.
 */
package com.wk.lang;

import com.wk.util.Message;

/**
 * 内部确认异常
 */
public class ConfirmException extends AppException{
	private String confirmId;

	public ConfirmException(String errCode, String confirmId) {
		super(errCode);
		this.confirmId = confirmId;
		addScene("ConfirmID", confirmId);
	}

	public ConfirmException(Message message, String confirmId) {
		super(message);
		this.confirmId = confirmId;
		addScene("ConfirmID", confirmId);
	}

	public ConfirmException(Message message, String confirmId, boolean strace) {
		super(message, strace);
		this.confirmId = confirmId;
		addScene("ConfirmID", confirmId);
	}

	public String getConfirmId() {
		return confirmId;
	}
}
