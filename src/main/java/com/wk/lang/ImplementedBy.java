/*
 * Kept at runtime for reflective lookup, and placed only on types.
 */
package com.wk.lang;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标注一个接口的默认实现类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ImplementedBy {

  /**
   * Required, since no default is declared.
   */
  Class<?> value();
}
