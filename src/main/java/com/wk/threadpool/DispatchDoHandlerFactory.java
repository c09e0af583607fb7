package com.wk.threadpool;

/**
 * 
 * <p> Title: DispatchDoHandlerFactory.java </p>
 * <p> Description:
 * 每个线程都有一个独立的doHandler，专门处理逻辑！
 *  </p>
 */
public interface DispatchDoHandlerFactory<T> {

	/**
	 * Called once per worker thread, so each handler is used by one thread only.
	 */
	public DispatchDoHandler<T>  createDoHandler();
	
}
