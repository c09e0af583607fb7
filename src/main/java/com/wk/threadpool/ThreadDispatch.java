/*
 * Contract for running a batch from an iterator on several threads, routing each record by a key
 * handler, optionally filtering it first, and processing it with a handler the factory makes per
 * thread.
 */
package com.wk.threadpool;

import java.util.Iterator;

/**
 * 
 * <p> Title: ThreadDispatch.java </p>
 * <p> Description: 工作线程分发接口，
 * 将一批数据按照分配规则分发到多个线程中并行处理。
 *  </p>
 */
public interface ThreadDispatch<T> {
	
	public void eachRow(Iterator<T> it, final String name, final int threadNums,
			DispatchKeyHandler<T> dkeyHandler, DispatchIgnoreHandler<T> ignoreHandler,
			DispatchDoHandlerFactory<T> doHandlerFactory);
	
	public void eachRow(Iterator<T> it, final String name, final int threadNums,
			DispatchKeyHandler<T> dkeyHandler, DispatchDoHandlerFactory<T> doHandlerFactory);
}
