package com.wk.util;

/**
 * <p> JavaBean 创建接口
 * <p> 使用该接口可以创建一个新的 Java Bean 实例
 * <p> 每次调用 create() 都创建一个新的实例。
 * @see com.wk.util.ObjectProvider
 */
public interface ObjectCreator<T>
{
	/**
	 * Each call must return a new instance that the caller owns.
	 */
	public T create();
}
