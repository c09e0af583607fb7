/*
 * Callback that turns an object into a String.
 */
package com.wk.util;

public interface MBeanGetStrValueHandler {
	public String getStringValue(Object obj);
}
