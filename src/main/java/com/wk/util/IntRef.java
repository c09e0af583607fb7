package com.wk.util;

/**
 * A mutable int, e.g. a counter kept in a map or a ThreadLocal.
 */
public final class IntRef {
	private int value;

	public IntRef(int value) {
		this.value = value;
	}

	public int get() {
		return value;
	}

	public void set(int value) {
		this.value = value;
	}

	public int inc() {
		return ++value;
	}
}
