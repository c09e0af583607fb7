package com.wk.lang;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 延迟注入<br/>
 * 将Bean注册给BeanProvider以实现通过BeanProvider获取的Bean正常注入和配置<br/>
 * 
 * 仅支持类形式的注入，不支持method, field方式
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LazyInject {

}
