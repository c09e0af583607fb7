/*
 * Generates Map access code through one shared instance. Getters emit a get with the property name
 * as key and cast the result to the requested type. Setters emit a put of the name and the boxed
 * value. Both check, while generating code, that the object expression's type is assignable to
 * Map, and throw otherwise. The two Map methods are resolved reflectively once; a failure there
 * aborts class initialisation.
 */
package com.wk.converter;

import com.wk.bytecode.IClass;
import com.wk.bytecode.IType;
import com.wk.bytecode.RightValue;
import com.wk.bytecode.Stmt;
import com.wk.bytecode.Stmts;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class MapAccessorGenerator extends AccessorGeneratorBase implements PropertyAccessorGenerator
{
	private static final Method map_get_method;
	private static final Method map_put_method;
	
	static
	{
		Class clazz = Map.class;
		try
		{
			map_get_method = clazz.getMethod("get", Object.class);
			map_put_method = clazz.getMethod("put", Object.class, Object.class);
		}
		catch (Exception e)
		{
			throw new ConvertException("SYS_CONVERT_INIT_MAP_METHOD_ERROR", e);
		}
	}
	
	private static MapAccessorGenerator instance = new MapAccessorGenerator();
	
	private MapAccessorGenerator()
	{
	}
	
	public static MapAccessorGenerator getInstance()
	{
		return instance;
	}

	/**
	 * Shared by both generators, so a non-Map object fails at generation time rather than when the
	 * generated code runs.
	 */
	private void checkMapType(IClass type)
	{
		if (!IType.MAP_TYPE.isAssignableFrom(type))
		{
			throw new ConvertException("SYS_CONVERT_OBJECT_NOT_MAP_TYPE").addScene("Type", type);
		}
	}
	
	public RightValue genGetterCode(List<Stmt> stmts, RightValue object, IClass type, String name, int index)
	{
		checkMapType(object.getType());
		// The cast narrows the untyped map value to the type the caller expects.
		return object.call(map_get_method, name).cast_to(type);
	}

	public Stmt genSetterCode(RightValue value, RightValue object, IClass type, String name, int index)
	{
		checkMapType(object.getType());
		// Primitive values are boxed before being stored in the map.
		return Stmts.CALL(object, map_put_method, name, value.box());
	}
}
