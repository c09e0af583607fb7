/*
 * Runtime annotation on a class or method carrying an array of set names whose objects are not to
 * be cached.
 */
package com.wk.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义一组不存缓存的对象
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE,ElementType.METHOD})
public @interface ExcludeSet {
	String[] value();
}
