/*
 * Signature that compiled config expressions implement to yield a string: directories, channel and
 * server.
 */
package com.wk.ftp;

import com.wk.sdo.ServiceData;

public interface StringExpInterface {
	public String eval(ServiceData data);
}
