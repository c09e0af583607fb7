package com.wk.db.id;

/**
 * 要保证 next方法在multi-thread 环境下是正确的
 *
 */
public interface IdentityKeyService
{
	/**
	 * 在线程安全的情况
	 * @return
	 */
	public Object next();
}
