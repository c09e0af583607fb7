/*
 * Read-only iterator over an array, where a null array acts as empty. index advances on each next,
 * which throws NoSuchElementException past the end. remove always throws, and the array is held by
 * reference, not copied.
 */
package com.wk.lang;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T> {
	private final T[] ta;
	private final int size;
	private int index;
	
	public ArrayIterator(T[] ta) {
		this.ta = ta;
		this.size = ta!=null ? ta.length:0;
	}
	
	public boolean hasNext() {
		if(index<size) {
			return true;
		} else {
			return false;
		}
	}

	public T next() {
		if(index<size) {
			return ta[index++];
		} else {
			throw new NoSuchElementException();
		}
	}

	public void remove() {
		throw new UnsupportedOperationException("DELETE ITEM");
	}

}
