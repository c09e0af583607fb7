/*
 * Signals malformed framing input; without an explicit code it uses SYS_NIO_INVALID_PACKET, and it
 * can carry a cause.
 */
package com.wk.nio;

import com.wk.lang.SystemException;

public class InvalidPacketException extends SystemException {
	private static final String ERRCODE = "SYS_NIO_INVALID_PACKET";

	public InvalidPacketException() {
		super(ERRCODE);
	}
	
	public InvalidPacketException(String errcode) {
		super(errcode);
	}
	
	public InvalidPacketException(String errcode, Throwable t) {
		super(errcode, t);
	}

}
