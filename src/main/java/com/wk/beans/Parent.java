package com.wk.beans;

import com.wk.lang.ComponentAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用来注入父注入对象<br>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
@ComponentAnnotation
public @interface Parent {
	/**
	 * 强制使用此Parent注入
	 */
	boolean force() default false;
}
