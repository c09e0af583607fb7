/*
 * Checks a pool runs on borrow, return and periodic checks; false gets the object destroyed.
 */
package com.wk.pool;

public interface PoolObjectListener<T extends PoolableObject<T>> {
	
	boolean onBorrow(T obj, boolean new_obj);
	
	boolean onReturn(T obj);
	
	boolean onCheck(T obj);
}
