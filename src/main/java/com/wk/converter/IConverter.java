package com.wk.converter;

/**
 * Converts a source object into a target object, filling the given target.
 */
public interface IConverter <F, T>
{
	/**
	 * to may be null; the generated converters then create a fresh target.
	 */
	public T convert(F from, T to);
}
