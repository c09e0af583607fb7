/*
 * Combines Iterator and EIterable, so one object is both cursor and source.
 */
package com.wk.lang;

import java.util.Iterator;

public interface EIterator<T> extends Iterator<T>, EIterable<T>{
	
}
