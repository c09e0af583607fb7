/*
 * Builds a simple case expression: params[0] is the tested value, then value/result pairs, then an
 * else value, so an even count from 4 to 100 is required.
 */
package com.wk.db.dialect.function;

public class SwitchFunction  extends Function
{
	
	
	public SwitchFunction(String fname)
	{
		super(fname,4,100,2);
	}
	
	public String getFun(String[] params)
	{
		final StringBuffer sb = new StringBuffer(512);
		
		
		final int len = params.length;
		sb.append(" (case ").append(params[0]);
		
		// With six params, i is 1 and then 3, and params[5] becomes the else value.
		for(int i=1; i<len-2; i+=2)
		{
			sb.append(" when ").append(params[i]).append(" then ").append(params[i+1]);
		}
		
		sb.append(" else ").append(params[len-1]).append(" end) ");
		
		return sb.toString();
	}
	
	
}
