package com.wk.lang;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 命名注解<br/>
 * 标注在类、@Provides方法上为绑定名；标注在注入点上为要注入的绑定名，参数注入时也是参数名。<br/>
 * 不是绑定注解({@link BindingAnnotation})：名字只进入绑定的类型(type)，不参与注解匹配。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
public @interface Named {
	/** 名字 */
	String value();
}
