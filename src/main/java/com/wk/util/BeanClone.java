/*
 * Returns a copy of the given bean of the same type.
 */
package com.wk.util;

public interface BeanClone<T> {

	public T clone(T bean);

}
