/*
 * Runtime annotation describing how a primary key is generated; its defaults of cache 1000 and no
 * PK replacement match those IdentityKeyInfo's two-argument constructor fills in.
 */
package com.wk.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <br>简要说明:用于定义主键注解
 * <br>使用方法:配置在Entity对象的KEY上，例如
 * <br>@IdentityKey(value="xxx", type=IdentityKeyType.SEQUENCE, cache=5000)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE,ElementType.METHOD})
public @interface IdentityKey {
	String value();
	int cache() default 1000;
	IdentityKeyType type() default IdentityKeyType.NATIVE;
	boolean replacePK() default false;
}
