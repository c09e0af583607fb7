/*
 * Wraps a java.lang.Class as the generator's IClass, with one shared wrapper per Class held in a
 * hash cache. Equality and hash code follow the wrapped Class. Related types (superclass,
 * interfaces, component) and members (constructors, methods, fields) are built on first request
 * and stored. Each member wrapper points back to this RClass. The type tests compare against the
 * primitive Class objects, and isInteger groups every primitive that the JVM stores as an int.
 */
package com.wk.bytecode;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RClass extends BaseClass
{
	/**
	 * Builds the wrapper when the cache holds none for a Class; from() reaches the private
	 * constructor through this.
	 */
	private static Cache<Class, RClass> cache = new HashCache<Class, RClass>(new CacheObjectCreator<Class, RClass>()
	{
		@Override
		public RClass create(Class clazz)
		{
			return new RClass(clazz);
		}
	});
	
	private final static RClass[] NULL_RCLASS = new RClass[0];
	private final Class clazz;
	private RClass super_class;
	private RClass[] interfaces;
	private IMethod[] cons;
	private RClass comp_class;
	private IMethod[] decl_methods;
	private IField[] decl_fields;
	
	private RClass(Class clazz)
	{
		super(true);
		this.clazz = clazz;
	}
	
	public static RClass from(Class clazz)
	{
		// A null Class maps to null, for example the superclass of Object, of an interface or of a
		// primitive.
		if(clazz == null)
			return null;
		return cache.get(clazz);
	}
	
	public static RClass[] from(Class... clazzs)
	{
		// A null array gives the shared empty array, while null elements become null entries.
		if(clazzs == null)
			return NULL_RCLASS;
		int count = clazzs.length;
		RClass[] rcs = new RClass[count];
		for(int i=0; i<count; i++)
			rcs[i] = from(clazzs[i]);
		return rcs;
	}
	
	@Override
	public Class getClazz()
	{
		return clazz;
	}

	@Override
	public IClass getSuperclass()
	{
		// When the answer is null (Object, interfaces, primitives), null also reads as not yet
		// computed, so the lookup runs again on every call.
		if(super_class == null)
			super_class = from(clazz.getSuperclass());
		return super_class;
	}

	@Override
	public IMethod[] getDeclaredConstructors()
	{
		if(cons == null)
		{
			// Class.getDeclaredConstructors includes non-public constructors, each wrapped in an
			// RConstructor bound to this RClass.
			Constructor[] mthds = clazz.getDeclaredConstructors();
			int count = mthds.length;
			cons = new IMethod[count];
			for(int i=0; i<count; i++)
				cons[i] = new RConstructor(this, mthds[i]);
		}
		return cons;
	}
	
	@Override
	public IMethod[] getDeclaredMethods()
	{
		if(decl_methods == null)
		{
			Method[] dms = clazz.getDeclaredMethods();
			int length = dms.length;
			IMethod[] ms = new IMethod[length];
			for(int i=0; i<length; i++)
				ms[i] = new RMethod(this, dms[i]);
			decl_methods = ms;
		}
		return decl_methods;
	}

	@Override
	public IField[] getDeclaredFields()
	{
		if(decl_fields == null)
		{
			// Built from Class.getFields, so the array holds public fields only, inherited ones
			// included.
			Field[] flds = clazz.getFields();
			int count = flds.length;
			IField[] fs = new IField[count];
			for(int i=0; i<count; i++)
				fs[i] = new RField(this, flds[i]);
			decl_fields = fs;
		}
		return decl_fields;
	}
	
	@Override
	public IClass[] getInterfaces()
	{
		if(interfaces == null)
			interfaces = from(clazz.getInterfaces());
		return interfaces;
	}

	@Override
	public int getModifiers()
	{
		return clazz.getModifiers();
	}

	@Override
	public String getName()
	{
		return clazz.getName();
	}

	@Override
	public String getDescriptor()
	{
		return Descriptor.of(clazz);
	}

	@Override
	public boolean isPrimitive()
	{
		return clazz.isPrimitive();
	}
	
	@Override
	public boolean isLong()
	{
		if(clazz == Long.TYPE)
			return true;
		return false;
	}

	@Override
	public boolean isDouble()
	{
		if(clazz == Double.TYPE)
			return true;
		return false;
	}

	@Override
	public boolean isFloat()
	{
		if(clazz == Float.TYPE)
			return true;
		return false;
	}

	@Override
	public boolean isInteger()
	{
		// True for every primitive held as a JVM int (int, boolean, byte, short, char); long,
		// float and double give false.
		if(clazz == Integer.TYPE || clazz == Boolean.TYPE || clazz == Byte.TYPE || clazz == Short.TYPE || clazz == Character.TYPE)
			return true;
		return false;
	}
	
	@Override
	public boolean isInt()
	{
		if(clazz == Integer.TYPE)
			return true;
		return false;
	}

	@Override
	public boolean isChar()
	{
		if(clazz == Character.TYPE)
			return true;
		return false;
	}
	
	@Override
	public boolean isByte()
	{
		if(clazz == Byte.TYPE)
			return true;
		return false;
	}

	@Override
	public boolean isShort()
	{
		if(clazz == Short.TYPE)
			return true;
		return false;
	}

	@Override
	public boolean isBoolean()
	{
		if(clazz == Boolean.TYPE)
			return true;
		return false;
	}
	
	@Override
	public boolean isString()
	{
		if(clazz == String.class)
			return true;
		return false;
	}
	
	@Override
	public boolean isObject()
	{
		// Anything non-primitive counts as an object, arrays and interfaces included.
		return !clazz.isPrimitive();
	}

	@Override
	public boolean isArray()
	{
		return clazz.isArray();
	}
	
	@Override
	public boolean isVoid()
	{
		if(clazz == Void.TYPE)
			return true;
		return false;
	}

	@Override
	public boolean isInterface()
	{
		return clazz.isInterface();
	}

	@Override
	public IClass getComponentType()
	{
		// Stays null for a class that is not an array, so each such call repeats the lookup and
		// returns null.
		if(comp_class == null)
		{
			Class compcls = clazz.getComponentType();
			if(compcls != null)
				comp_class = from(compcls);
		}
		return comp_class;
	}
	
	@Override
	public int hashCode()
	{
		// Uses the wrapped Class so that equal wrappers hash alike, in line with equals below.
		return clazz.hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		// Only another RClass around the same Class instance is equal; other IClass
		// implementations never are.
		if(obj instanceof RClass == false)
			return false;
		if(this.clazz == ((RClass)obj).clazz)
			return true;
		return false;
	}
	
	@Override
	public String toString()
	{
		return clazz.getName();
	}
}
