/*
 * Task configuration error carrying a message id and an optional cause up to SystemException.
 */
package com.wk.task;

import com.wk.lang.SystemException;

public class TaskException extends SystemException{

	public TaskException(String msgid) {
		super(msgid);
	}

	public TaskException(String msgid, Throwable e) {
		super(msgid, e);
	}
	
}
