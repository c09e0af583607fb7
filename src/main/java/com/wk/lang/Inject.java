package com.wk.lang;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>注入注解</p>
 * <p>标注该注解的字段或属性将会被注入依赖属性</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.CONSTRUCTOR,ElementType.PARAMETER})
@InjectAnnotation
public @interface Inject {
    /** 绑定注解名 */
    String value() default "";
}
