/*
 * Builds a searched SQL case expression from condition/result pairs followed by one final else
 * value.
 */
package com.wk.db.dialect.function;

public class CaseWhenFunction  extends Function
{
	public CaseWhenFunction(String fname)
	{
		super(fname,3,99,1);
	}
	
	public String getFun(String[] params)
	{
		final StringBuffer sb = new StringBuffer(512);
		
		
		final int len = params.length;
		sb.append(" (case");
		
		// Pairs stop before the last element. With five params, i is 0 and then 2, and params[4]
		// becomes the else value.
		for(int i=0; i<len-2; i+=2)
		{
			sb.append(" when ").append(params[i]).append(" then ").append(params[i+1]);
		}
		
		sb.append(" else ").append(params[len-1]).append(" end) ");
		
		return sb.toString();
	}
}
