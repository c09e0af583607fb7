package com.wk.util;

/**
 * <p> JavaBean 提供接口
 * <p> 该接口用于提供 Java Bean 对象。通过本接口提供的 Java Bean 实例不一定是全新的实例，
 * 可能是之前保存过的被修改过的实例，也可能供不同线程同时使用，因此，使用者应该注意线程安全问题。
 * @see com.wk.util.ObjectCreator
 */
public interface ObjectProvider<T>
{
	/**
	 * May return a shared or reused instance; never assume it is new.
	 */
	public T get();
}
