/*
 * Renders a zero-argument function as a space and the output name, appending "()" only when
 * isBracket is set. The base check accepts a null or empty argument array only.
 */
package com.wk.db.dialect.function;

public class NoParamFunction  extends Function
{
	private String backname;
	private boolean isBracket;

	public NoParamFunction(String fname,String backname,boolean isBracket)
	{
		super(fname,0,0,0);
		this.backname = backname;
		this.isBracket = isBracket;
	}
	
	public NoParamFunction(String fname,boolean isBracket)
	{
		// This form uses fname unchanged as the output name.
		this(fname,fname,isBracket);
	}
	
	public String getFun(String[] params)
	{
		final StringBuffer sb = new StringBuffer(64);
		
		sb.append(" ").append(backname);
		if (this.isBracket)
			sb.append("()");
		
		sb.append("");

		
		return sb.toString();
	}
	
}
