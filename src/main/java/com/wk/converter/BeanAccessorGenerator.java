/*
 * Generates getter and setter code for bean properties through one shared instance. Each call
 * looks up the named property on the class of the object expression's type through BeanUtil. It
 * then emits either a direct field access or a method call. When no readable or writable property
 * of that name exists, it returns null, and callers skip that property.
 */
package com.wk.converter;

import com.wk.bytecode.IClass;
import com.wk.bytecode.IType;
import com.wk.bytecode.RightValue;
import com.wk.bytecode.Stmt;
import com.wk.bytecode.Stmts;
import com.wk.util.BeanProperty;
import com.wk.util.BeanUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BeanAccessorGenerator extends AccessorGeneratorBase implements PropertyAccessorGenerator
{
	private static List<IClass> supportted_types = Collections.unmodifiableList(Arrays.asList(new IClass[]{
		IType.INT_TYPE,
		IType.BYTE_TYPE,
		IType.SHORT_TYPE,
		IType.BOOLEAN_TYPE,
		IType.FLOAT_TYPE,
		IType.DOUBLE_TYPE,
		IType.LONG_TYPE,
		IType.STRING_TYPE,
		
		IType.INT_ARRAY_TYPE,
		IType.BYTE_ARRAY_TYPE,
		IType.SHORT_ARRAY_TYPE,
		IType.BOOLEAN_ARRAY_TYPE,
		IType.FLOAT_ARRAY_TYPE,
		IType.DOUBLE_ARRAY_TYPE,
		IType.LONG_ARRAY_TYPE,
		IType.STRING_ARRAY_TYPE,
		
		IType.LIST_TYPE,
	}));
	
	private static BeanAccessorGenerator instance = new BeanAccessorGenerator();
	
	private BeanAccessorGenerator()
	{
	}
	
	public static BeanAccessorGenerator getInstance()
	{
		return instance;
	}
	
	public RightValue genGetterCode(List<Stmt> stmts, RightValue object, IClass type, String name, int index)
	{
		Class clazz = object.getType().getClazz();
		BeanProperty prop = BeanUtil.getReadProperty(clazz, name);
		if (prop == null)
		{
			return null;
		}
		
		// A field-backed property becomes a field read on the object expression; otherwise its
		// getter method is called.
		return prop.isField() ? object.field(prop.getField()) : object.call(prop.getMethod());
	}
	
	public Stmt genSetterCode(RightValue value, RightValue object, IClass type, String name, int index)
	{
		Class clazz = object.getType().getClazz();
		BeanProperty prop = BeanUtil.getWriteProperty(clazz, name);
		if (prop == null)
		{
			return null;
		}
		
		// A field-backed property becomes a field assignment; otherwise a statement calling the
		// setter with the value is produced.
		return prop.isField() ? object.field(prop.getField()).assign(value) : Stmts.CALL(object, prop.getMethod(), value);
	}
}
