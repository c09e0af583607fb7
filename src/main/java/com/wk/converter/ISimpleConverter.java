/*
 * Single-argument converter that returns the converted value.
 */
package com.wk.converter;

public interface ISimpleConverter<F, T>
{
	public T convert(F o);
}
