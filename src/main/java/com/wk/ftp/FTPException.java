/*
 * Unchecked error carrying a message id and an optional cause, for FTP failures.
 */
package com.wk.ftp;

import com.wk.lang.SystemException;

public class FTPException extends SystemException {
	public FTPException(String msgid){
		super(msgid);
	}

	public FTPException(String msgid, Throwable e){
		super(msgid, e);
	}
}
