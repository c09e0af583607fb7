package com.wk.util;

/**
 * 方法的快速调用接口，由 Delegate.fastMethod 生成实现类，直接调用被代理的方法而不经过反射。
 */
public interface FastMethod {
	/**
	 * Calls the method on obj with args, each cast to the declared parameter type; a primitive
	 * result comes back boxed, a void method gives null.
	 */
	public Object invoke(Object obj, Object... args);
}
