/*
 * Wraps its single argument in a to_date call with a fixed year-month-day format mask.
 */
package com.wk.db.dialect.function;

public class ToDateFunction  extends Function
{
	
	public ToDateFunction(String fname)
	{
		super(fname,1,1,0);
	}
	
	@Override
	public String getFun(String[] params)
	{
		return new StringBuilder(64)
			.append("to_date(")
			.append(params[0])
			.append(" ,'yyyy-mm-dd')").toString();

	}
	
}
