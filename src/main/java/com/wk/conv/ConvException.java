package com.wk.conv;

import com.wk.lang.SystemException;

/**
 * 数据转换异常
 *
 */
public class ConvException extends SystemException {
	
	/**
	 * 错误代码
	 */
	private static final String ERRCODE = "SYS_CONV";
	
	/**
	 * 构造方法
	 * @param errcode 错误代码
	 */
	public ConvException(String errcode) {
		// The caller's error code is passed on unchanged.
		super(errcode);
	}
	
}
