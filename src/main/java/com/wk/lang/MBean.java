package com.wk.lang;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 管理并监控对象<br/>
 * 若被标识为MBean的对象，则认为该对象支持JMX监控<br/>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@ComponentAnnotation
public @interface MBean {

	/**
	 * mbean类型
	 */
	String type() default "";
	
	/**
	 * mbean的名称
	 */
	String name() default "";
}
