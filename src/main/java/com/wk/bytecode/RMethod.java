/*
 * Adapts a reflective Method to IMethod for resolution and invocation by the generator. The return
 * type and parameter types are converted to RClass on first request and kept. Exception types stay
 * as the raw Class array that reflection returns.
 */
package com.wk.bytecode;

import java.lang.reflect.Method;

public class RMethod implements IMethod
{
	private final RClass clazz;
	private final Method method;
	private RClass rettype;
	private RClass[] paramtypes;
	private Class[] throwtypes;
		
	public RMethod(RClass clazz, Method method)
	{
		this.clazz = clazz;
		this.method = method;
	}
	
	public static RMethod from(Method method)
	{
		// Reuses the cached RClass of the declaring class but creates a fresh RMethod on each
		// call.
		return new RMethod(RClass.from(method.getDeclaringClass()), method);
	}
	
	public Method getMethod()
	{
		return method;
	}

	/**
	 * Gives the declaring java.lang.Class directly.
	 */
	public Class getClazz()
	{
		return clazz.getClazz();
	}

	@Override
	public IClass getDeclaringClass()
	{
		return clazz;
	}

	@Override
	public String getName()
	{
		return method.getName();
	}

	@Override
	public int getModifiers()
	{
		return method.getModifiers();
	}

	@Override
	public IClass getReturnType()
	{
		// A void method yields the RClass of void rather than null, so this conversion runs only
		// once.
		if(rettype == null)
			rettype = RClass.from(method.getReturnType());
		return rettype;
	}

	@Override
	public IClass[] getParameterTypes()
	{
		if(paramtypes == null)
		{
			// Each parameter Class maps to its shared RClass; an empty array results for a method
			// with no parameters.
			Class[] params = method.getParameterTypes();
			int count = params.length;
			paramtypes = new RClass[count];
			for(int i=0; i<count; i++)
				paramtypes[i] = RClass.from(params[i]);
		}
		return paramtypes;
	}

	@Override
	public Class[] getExceptionTypes()
	{
		if(throwtypes == null)
		{
			throwtypes = method.getExceptionTypes();
		}
		return throwtypes;
	}
	@Override
	public String toString()
	{
		return "RMethod["+method+"]";
	}
}
