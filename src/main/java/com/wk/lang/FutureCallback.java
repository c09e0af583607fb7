package com.wk.lang;

// 异步处理回调接口
public interface FutureCallback<T> {

	// 调用完成时
	// @param value 返回结果值
	void done(T value);

	// @param t 异常
	void exception(Throwable t);
}
