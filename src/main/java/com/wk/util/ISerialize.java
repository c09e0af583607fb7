/*
 * Contract for turning objects into bytes and back; each method declares its own T.
 */
package com.wk.util;

public interface ISerialize<T> {

	public abstract <T> byte[] serialize(T t);

	public abstract <T> T unserialize(byte[] bytes);

}
