/*
 * Signature that compiled config expressions implement to yield a long, used for the async start
 * wait time.
 */
package com.wk.ftp;

import com.wk.sdo.ServiceData;

public interface LongExpInterface {
	public long eval(ServiceData data);
}
