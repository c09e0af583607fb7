/*
 * Wraps a provider failure under a fixed error code and records the injection context as scene
 * data.
 */
package com.wk.beans;

import com.wk.lang.SystemException;

/**
 * 提供者创建对象失败
 */
public class ProvisionException extends SystemException {

	public ProvisionException(InjectorContext<?> context, Throwable cause) {
		super("SYS_INJECT_PROVIDER_ERROR", cause);
		addScene("Context", context);
	}
}
