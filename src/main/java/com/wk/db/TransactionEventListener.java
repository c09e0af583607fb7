package com.wk.db;

/**
 * 事务事件的监听器
 *
 */
public interface TransactionEventListener {
	
	/**
	 * 提交事务前事件
	 * @param ds
	 */
	public void onBeforeCommit(Session ds);
	
	/**
	 * 提交事务后事件
	 * @param ds
	 * @param comitted 事务是提交成功(true)，还是提交失败(false)
	 */
	public void onAfterCommit(Session ds, boolean comitted);
	
	/**
	 * 回滚事务前事件
	 * @param ds
	 */
	public void onBeforeRollback(Session ds);
	
	/**
	 * 回滚事务后事件
	 * @param ds
	 */
	public  void onAfterRollback(Session ds);
}
