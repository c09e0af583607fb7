package com.wk.util;

/**
 * Unsynchronized string buffer (also used by generated source). Unlike StringBuilder,
 * setCharAt at or past the end lengthens the buffer, so a fresh buffer can be filled position by
 * position.
 */
public final class UnsyncStringBuffer {
	private char[] value;
	private int count;

	public UnsyncStringBuffer() {
		this(16);
	}

	public UnsyncStringBuffer(int capacity) {
		value = new char[capacity > 0 ? capacity : 16];
	}

	public UnsyncStringBuffer(String s) {
		this(s.length() + 16);
		append(s);
	}

	private void ensureCapacity(int min) {
		if (min > value.length) {
			int size = value.length * 2 + 2;
			char[] v = new char[size > min ? size : min];
			System.arraycopy(value, 0, v, 0, count);
			value = v;
		}
	}

	public UnsyncStringBuffer append(String s) {
		if (s == null) {
			s = "null";
		}
		int len = s.length();
		ensureCapacity(count + len);
		s.getChars(0, len, value, count);
		count += len;
		return this;
	}

	public UnsyncStringBuffer append(char c) {
		ensureCapacity(count + 1);
		value[count++] = c;
		return this;
	}

	public UnsyncStringBuffer append(int i) {
		return append(String.valueOf(i));
	}

	public UnsyncStringBuffer append(Object o) {
		return append(String.valueOf(o));
	}

	public int length() {
		return count;
	}

	/**
	 * Sets the char at index; an index at or past the end lengthens the buffer to index + 1.
	 */
	public void setCharAt(int index, char c) {
		if (index < 0) {
			throw new StringIndexOutOfBoundsException(index);
		}
		if (index >= count) {
			setLength(index + 1);
		}
		value[index] = c;
	}

	/**
	 * Cuts the buffer to len chars or lengthens it with '\0'.
	 */
	public void setLength(int len) {
		if (len < 0) {
			throw new StringIndexOutOfBoundsException(len);
		}
		ensureCapacity(len);
		for (int i = count; i < len; i++) {
			value[i] = '\0';
		}
		count = len;
	}

	@Override
	public String toString() {
		return new String(value, 0, count);
	}
}
