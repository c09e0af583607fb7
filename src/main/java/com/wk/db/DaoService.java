package com.wk.db;

import com.wk.lang.ComponentAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * Dao 代理组件注解，用于定义代理Dao接口
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
@ComponentAnnotation
public @interface DaoService {}
