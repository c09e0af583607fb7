package com.wk.lang;

public interface Future<V> {

	// 异步阻塞获取结果值
	// 阻塞直至完成
	V get();

	// 异步阻塞获取结果值
	// 超时抛出超时异常
	V get(long timeout) throws FutureTimeoutException;

	// 是否已完成
	boolean isDone();

	// 是否是异常状态
	boolean isException();

	/**
	 * The failure cause when isException returns true.
	 */
	Throwable getException();

	// 设置回调处理器
	void addCallback(FutureCallback<V> handler);

}
