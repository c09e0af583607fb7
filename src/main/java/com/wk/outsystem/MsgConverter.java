/*
 * Contract for encoding a request object to bytes and decoding reply bytes to a typed object.
 */
package com.wk.outsystem;

public interface MsgConverter {
	byte[] toBytes(String service_name, Object obj);
	<T> T fromBytes(byte[] buff, Class<T> clazz);
}
