package com.wk.util;

/**
 * Copies from bean1 into bean2 and returns a result of the target's type.
 */
public interface BeanCopier<T1, T2> {
	
	/**
	 * 实现了具体的拷贝功能。
	 * @param bean1
	 * @param bean2
	 */
	public T2 copy(T1 bean1, T2 bean2);

}
