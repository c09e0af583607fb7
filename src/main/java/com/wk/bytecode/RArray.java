/*
 * Describes an array type built from a component type, as the IClass the generator works with. The
 * descriptor is the component descriptor prefixed with '['. The runtime Class is created through
 * reflection on first request and kept. The type reports itself as a public final object with no
 * superclass, interfaces, constructors, methods or fields.
 */
package com.wk.bytecode;

import java.lang.reflect.Array;
import java.lang.reflect.Modifier;

public class RArray implements IClass
{
	/**
	 * For int[][] this is the IClass of int[], so nested arrays are RArray chains.
	 */
	private final IClass compType;
	
	public RArray(IClass compType)
	{
		this.compType = compType;
	}

	@Override
	public String getName()
	{
		// The JVM array class name: the descriptor with dots for slashes, e.g. an int component gives "[I".
		return getDescriptor().replace('/', '.');
	}

	@Override
	public IClass getSuperclass()
	{
		// Arrays report no superclass here, unlike Class.getSuperclass, which gives Object.
		return null;
	}
	
	/**
	 * Cached array Class, built on the first getClazz call.
	 */
	private Class clazz;
	@Override
	public Class getClazz()
	{
		if(clazz == null)
		{
			Class compClass = compType.getClazz();
			// A zero-length instance exists only to read its Class; for an int component this
			// yields int[].
			Object array = Array.newInstance(compClass, 0);
			clazz = array.getClass();
		}
		return clazz;
	}

	private final static IClass[] NULL_RCLASSES = new IClass[0];
	@Override
	public IClass[] getInterfaces()
	{
		return NULL_RCLASSES;
	}

	@Override
	public int getModifiers()
	{
		// Matches the modifiers the JVM gives array classes, which cannot be subclassed.
		return Modifier.PUBLIC|Modifier.FINAL;
	}

	@Override
	public boolean isPrimitive()
	{
		return false;
	}

	@Override
	public boolean isVoid()
	{
		return false;
	}

	@Override
	public boolean isLong()
	{
		return false;
	}

	@Override
	public boolean isDouble()
	{
		return false;
	}

	@Override
	public boolean isFloat()
	{
		return false;
	}

	@Override
	public boolean isInteger()
	{
		return false;
	}

	@Override
	public boolean isInt()
	{
		return false;
	}

	@Override
	public boolean isShort()
	{
		return false;
	}

	@Override
	public boolean isByte()
	{
		return false;
	}

	@Override
	public boolean isBoolean()
	{
		return false;
	}

	@Override
	public boolean isChar()
	{
		return false;
	}

	@Override
	public boolean isString()
	{
		return false;
	}

	@Override
	public boolean isObject()
	{
		return true;
	}

	@Override
	public boolean isArray()
	{
		return true;
	}

	@Override
	public boolean isInterface()
	{
		return false;
	}

	@Override
	public boolean isAssignableFrom(IClass type)
	{
		// Assignable only from another array whose component type this component accepts; any
		// non-array type gives false.
		if(type.isArray() && compType.isAssignableFrom(type.getComponentType()))
			return true;
		return false;
	}


	@Override
	public String getDescriptor()
	{
		// For example, a component descriptor Ljava/lang/String; gives [Ljava/lang/String;, and
		// each further array level adds one more '['.
		return "["+compType.getDescriptor();
	}

	@Override
	public IClass getComponentType()
	{
		return compType;
	}
	
	private final static IMethod[] NULL_METHODS = new IMethod[0];
	@Override
	public IMethod[] getDeclaredConstructors()
	{
		return NULL_METHODS;
	}

	@Override
	public IMethod[] getDeclaredMethods()
	{
		return NULL_METHODS;
	}

	@Override
	public IMethod[] getAccessibleMethods()
	{
		return NULL_METHODS;
	}

	@Override
	public IMethod[] getMethods()
	{
		return NULL_METHODS;
	}

	private final static IField[] NULL_FIELDS = new IField[0];
	@Override
	public IField[] getDeclaredFields()
	{
		return NULL_FIELDS;
	}

	@Override
	public IField[] getAccessibleFields()
	{
		return NULL_FIELDS;
	}

	@Override
	public IField[] getFields()
	{
		return NULL_FIELDS;
	}

	@Override
	public IField getField(String name)
	{
		return null;
	}
}
