/*
 * Single-method interface that yields a boolean from a ServiceData argument.
 */
package com.wk.ftp;

import com.wk.sdo.ServiceData;

public interface BoolExpInterface {

	boolean eval(ServiceData data);

}
