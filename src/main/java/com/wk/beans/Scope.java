package com.wk.beans;

/**
 * 作用域<br/>
 * 由未限定作用域的提供者得到一个限定了作用域的提供者。
 * 自定义作用域通过{@link Binder#bindScope}或beans.xml的&lt;scope&gt;绑定到作用域注解。
 */
public interface Scope {
	/**
	 * @param context 注入上下文
	 * @param unscoped 每次调用都创建新实例的提供者
	 * @return 按作用域返回实例的提供者
	 */
	<T> Provider<T> scope(InjectorContext<T> context, Provider<T> unscoped);
}
