package com.wk.util;

/** Bean复制处理器接口. */
public interface BeanCopyHandler {
	/**
	 * Bean的复制方法.
	 * @param fval 源对象
	 * @param tval 目标对象
	 * @param bdm Bean复制的深度管理器
	 * @return 复制结果对象
	 */
	Object copy(Object fval, Object tval, BeanCopyDeepManager bdm);
}
