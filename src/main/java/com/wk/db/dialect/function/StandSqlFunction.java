/*
 * Renders a fixed-arity call as backname followed by comma-separated arguments in parentheses; the
 * base check requires exactly paramNum arguments.
 */
package com.wk.db.dialect.function;

public class StandSqlFunction  extends Function
{
	private String backname;
	private int paramNum;
	
	public StandSqlFunction(String fname,int paramNum,String backname)
	{
		super(fname,paramNum,paramNum,0);
		this.backname = backname;
		this.paramNum = paramNum;
	}
	
	public StandSqlFunction(String fname,int paramNum)
	{
		this(fname,paramNum,fname);
	}
	
	public String getFun(String[] params)
	{
		final StringBuffer sb = new StringBuffer(64);
		
		sb.append(" ").append(backname).append("(");
		for (int i=0; i<paramNum; i++)
		{
			sb.append(params[i]);
			// No separator goes after the last argument, so params a and b give " name(a, b)".
			if (i !=paramNum-1)
				sb.append(", ");
		}
		
		sb.append(")");

		
		return sb.toString();
	}
}
