/*
 * Undo hook: reverse receives the parameter that was stored with this object by
 * ServiceContext.addReverse.
 */
package com.wk.service;

public interface Reverseable {

	public void reverse(Object obj);
	
}
