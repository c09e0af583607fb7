/*
 * Creates an array of the requested length to hold beans.
 */
package com.wk.util;

public interface BeanArrayCreator {

	public Object[] createBeanArray(int size);

}
