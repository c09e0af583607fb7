/*
 * Marks a class or field with one alias string that stays readable through reflection at runtime.
 */
package com.wk.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用来在表或者字段中标识别名<br>
 * 别名可以以字符串或Bean的包名加类名来表示
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface DBName {
	  public String value();
}
