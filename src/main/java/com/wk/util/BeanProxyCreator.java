/*
 * Builds a proxy around a bean, optionally storing an attached object.
 */
package com.wk.util;

public interface BeanProxyCreator<T> {
	
	public T create(T bean);
	
	public T create(T bean, Object attach);
	
}
