package com.wk.threadpool;

/**
 * <p> Title: DispatchDoHandler.java </p>
 * <p> Description: 完成一批几乎相同的任务的过程！每个工作线程都将自己生成一个doHandler!
 *  </p>
 */
public interface DispatchDoHandler<T> {

	
	/**
	 * 任务开始！
	 */
	void start();
	

	/**
	 * 具体任务执行过程！
	 * @param record
	 */
	void doOneRecord(T record);
	
	
	/**
	 * 保持线程活动，即不处理任何实际的任务
	 */
	void active();
	
	/**
	 * 当前任务执行失败
	 */
	void fail();
	
	
	/**
	 * 任务执行完毕，清理上下文数据等；
	 */
	void end();
	
	
}
