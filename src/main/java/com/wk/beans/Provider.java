package com.wk.beans;

/**
 * {@linkplain Provider}直接提供了类实例<br>
 * <br>
 * 对于Provider的绑定，可以分为<br>
 * 1、提供{@link Provider}的{@link Class}，由{@link ProviderClassProvider}包装<br>
 * 2、直接提供{@link Provider}对象，由{@link ProviderInstanceProvider}包装<br>
 * 
 */
public abstract interface Provider<T> extends IProvider<T> {
	/**
	 * 提供实例
	 */
	T get();
}
