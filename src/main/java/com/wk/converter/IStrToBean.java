/*
 * Contract for building a bean object from an array of strings.
 */
package com.wk.converter;

public interface IStrToBean
{
	public Object getBean(String[] param);
}
