/*
 * Three locking strategies; PESSIMISTIC is LockMode's default.
 */
package com.wk.db;

/**
 * 锁定类型
 */
public enum LockType {
	PESSIMISTIC,NATIVE_OPTIMISTIC,OPTIMISTIC
}
