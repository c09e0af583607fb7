package com.wk.util;

/**
 * Copies from bean1 into bean2 like BeanCopier, and also copies the nested beans, bean arrays and
 * bean lists into new instances instead of sharing them.
 */
public interface DeepBeanCopier<T1, T2> {

	/**
	 * 实现了具体的深度拷贝功能。
	 * @param bean1
	 * @param bean2
	 */
	public T2 copy(T1 bean1, T2 bean2);

}
