/*
 * Emits a System.out.println call for its arguments, joined into one string.
 */
package com.wk.bytecode;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PrintStmt extends BaseStmt implements Stmt
{
	private final RightValue[] args;
	private static Field out;
	private static Method print;
	
	/**
	 * The reflective lookups of System.out and println(String) run once for the class.
	 */
	static
	{
		try
		{
			out = System.class.getField("out");
			print = PrintStream.class.getMethod("println", String.class);
		}
		catch(Exception e)
		{
			
		};
	}
	
	public PrintStmt(Object... args)
	{
		this(ConstValue.from(args));
	}
	
	public PrintStmt(RightValue... args)
	{
		this.args = args;
	}

	@Override
	public void load(Code bc)
	{
		// With no arguments nothing is emitted, not even an empty line.
		if(args == null || args.length == 0)
			return;
		RightValue rv;
		// A single string-typed argument is printed as is; otherwise the arguments are appended to
		// an empty StringValue, so that println(String) always receives one string.
		if(args.length == 1 && args[0].getType().isString())
			rv = args[0];
		else
			rv = new StringValue("").add(args);
		bc.STMTS(Stmts.CALL(Stmts.field(out), print, rv));
	}
}
