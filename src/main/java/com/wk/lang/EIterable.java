/*
 * Iterable that adds each, which feeds items to a Handler, and close.
 */
package com.wk.lang;

public interface EIterable<T> extends Iterable<T>{

	void each(Handler<T> handler);

	void close();
}
