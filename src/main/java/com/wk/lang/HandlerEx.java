/*
 * Handler variant that adds an exit callback with no arguments.
 */
package com.wk.lang;

public interface HandlerEx<T> extends Handler<T> {
  
	void exit();
}
