/*
 * Adapts a reflective Field to IField, keeping its declaring RClass and converting the field's
 * type to an RClass on first use.
 */
package com.wk.bytecode;

import java.lang.reflect.Field;

public class RField implements IField
{
	private final RClass clazz;
	private final Field field;
	private RClass type;

	public RField(RClass clazz, Field field)
	{
		this.clazz = clazz;
		this.field = field;
	}
	
	public static RField from(Field field)
	{
		// Creates a new wrapper on each call; only the declaring class wrapper is shared through
		// the RClass cache.
		return new RField(RClass.from(field.getDeclaringClass()), field);
	}
	
	public Field getField()
	{
		return field;
	}
	@Override
	public IClass getDeclaringClass()
	{
		return clazz;
	}

	@Override
	public String getName()
	{
		return field.getName();
	}

	@Override
	public int getModifiers()
	{
		return field.getModifiers();
	}

	@Override
	public IClass getType()
	{
		if(type == null)
		{
			type = RClass.from(field.getType());
		}
		return type;
	}
	
	@Override
	public String toString()
	{
		// Shows the field name and the raw declaring Class, for error scenes.
		return "RField[name="+field.getName()+",class="+clazz.getClazz()+"]";
	}
}
