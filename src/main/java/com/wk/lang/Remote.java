package com.wk.lang;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 远程调用构造信息
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@ComponentAnnotation
public @interface Remote {

	/**
	 * 服务端地址
	 * 如:
	 * tcp://127.0.0.1:2347
	 * tcp://127.0.0.1:2346
	 * 
	 */
	String value();
}
