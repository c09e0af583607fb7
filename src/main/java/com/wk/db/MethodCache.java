/*
 * Method annotation naming a cache switch, its scope and a timeout; the default name equals that
 * of the control MethodCacheControl builds enabled at class load, and 0 is what addHashCache
 * treats as no expiry.
 */
package com.wk.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 本注释通过简单的条件表达式来控制缓存是否可以被开关
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodCache {
	
	String value() default "always";
	DBCacheScope type() default DBCacheScope.APPLICATION;
	long timeout() default 0;
}
