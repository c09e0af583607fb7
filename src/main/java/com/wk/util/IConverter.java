/*
 * Contract for turning an entity into another object given a parameter.
 */
package com.wk.util;

public interface IConverter {
	public Object convert(Object entity, Object param);
}
