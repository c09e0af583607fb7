/*
 * Adapts a reflective Constructor to IMethod, so that constructors can be resolved and invoked
 * like methods. The name is the JVM's <init> and the return type is void. Parameter types are
 * converted to RClass on first request and kept.
 */
package com.wk.bytecode;

import java.lang.reflect.Constructor;

public class RConstructor implements IMethod
{
	private final RClass clazz;
	private final Constructor method;
	/**
	 * At the bytecode level a constructor returns void, whatever class it initialises.
	 */
	private final RClass rettype = RClass.VOID_TYPE;
	private RClass[] paramtypes;
	private Class[] throwtypes;
		
	public RConstructor(RClass clazz, Constructor method)
	{
		this.clazz = clazz;
		this.method = method;
	}
	
	public static RConstructor from(Constructor method)
	{
		// The declaring RClass comes from the shared cache, but each call creates a fresh
		// RConstructor.
		return new RConstructor(RClass.from(method.getDeclaringClass()), method);
	}
	
	@Override
	public IClass getDeclaringClass() 
	{
		return clazz;
	}

	@Override
	public String getName()
	{
		return "<init>";
	}

	@Override
	public int getModifiers()
	{
		return method.getModifiers();
	}

	@Override
	public IClass getReturnType()
	{
		return rettype;
	}

	@Override
	public IClass[] getParameterTypes()
	{
		if(paramtypes == null)
		{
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
}
