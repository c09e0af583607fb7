/*
 * Runtime annotation on a class or method holding an array of set names, the counterpart of
 * ExcludeSet.
 */
package com.wk.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 包含该元素的集合才能使用缓存
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE,ElementType.METHOD})
public @interface IncludeSet {
	String[] value();
}
