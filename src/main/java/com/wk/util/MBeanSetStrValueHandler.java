/*
 * Callback that applies a String value to an object and returns nothing.
 */
package com.wk.util;

public interface MBeanSetStrValueHandler {
	public void setStringValue(Object obj, String value);
}
