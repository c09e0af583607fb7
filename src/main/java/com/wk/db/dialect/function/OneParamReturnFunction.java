/*
 * Passes its single argument through unchanged; the base check enforces exactly one argument.
 */
package com.wk.db.dialect.function;

public class OneParamReturnFunction extends Function
{
	public OneParamReturnFunction(String fname)
	{
		super(fname,1,1,0);

	}
	
	public String getFun(String[] params)
	{
		return params[0];
	}
}
