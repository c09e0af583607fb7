/*
 * The condition Monitor checks under its lock before waiting threads may go on.
 */
package com.wk.lang;

/**
 * 断言接口
 * 
 *
 */
public interface Predicate {
	
	boolean satisfied();
}
