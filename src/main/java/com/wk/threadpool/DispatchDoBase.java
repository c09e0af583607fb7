/*
 * Adapter for DispatchDoHandler that leaves start, end, fail and active empty and sends every
 * record, through the final doOneRecord, to the abstract execute.
 */
package com.wk.threadpool;

/**
 * <p> Title: DispatchDoBase.java </p>
 * <p> Description: 对执行(doHandler)做一个简单的实现，主要是提供几个默认的方法，方便扩展！
 *  </p>
 */
public abstract class DispatchDoBase<T> implements DispatchDoHandler<T> {

	
	public abstract void execute(T record);

	@Override
	public void start() {
		
	}

	@Override
	public void end() {
		
	}

	@Override
	public void fail() {
		
	}
	
	public void active() {
		
	}
	

	@Override
	public final void doOneRecord(T record) {
		execute(record);
	}
	
	
	
}
