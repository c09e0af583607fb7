/*
 * Class-level runtime annotation choosing the lock strategy and naming the version field, which
 * defaults to "version".
 */
package com.wk.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 锁定模式
 * type指定锁定类型（悲观锁、数据库自带乐观锁、乐观锁），
 * version指定乐观锁使用的版本字段
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LockMode {
	LockType type() default LockType.PESSIMISTIC;
	String version() default "version";
}
