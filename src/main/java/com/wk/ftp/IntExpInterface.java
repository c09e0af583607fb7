/*
 * Signature that compiled config expressions implement to yield an int, such as record_size.
 */
package com.wk.ftp;

import com.wk.sdo.ServiceData;

public interface IntExpInterface {
	public int eval(ServiceData data);
}
