/*
 * Generates read-only access code for a JDBC ResultSet. A getter emits the ResultSet getter
 * matching the requested property type, passing the column index rather than the name. The
 * type-to-method table is built once in the static initialiser, and any lookup failure there
 * aborts class initialisation. Setters are not supported and always throw.
 */
package com.wk.converter;

import com.wk.bytecode.IClass;
import com.wk.bytecode.IType;
import com.wk.bytecode.RightValue;
import com.wk.bytecode.Stmt;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultSetAccessorGenerator extends AccessorGeneratorBase implements PropertyAccessorGenerator
{
	/**
	 * Keys are the supported property types; any other type is rejected by getMethodFromType.
	 */
	private static final Map<IClass, Method> type_map;
	
	static
	{
		Map<IClass, Method> map = new HashMap<IClass, Method>();
		Class clazz = ResultSet.class;
		try
		{
			map.put(IType.INT_TYPE, clazz.getMethod("getInt", int.class));
			map.put(IType.SHORT_TYPE, clazz.getMethod("getShort", int.class));
			map.put(IType.BYTE_TYPE, clazz.getMethod("getByte", int.class));
			map.put(IType.BOOLEAN_TYPE, clazz.getMethod("getBoolean", int.class));
			map.put(IType.LONG_TYPE, clazz.getMethod("getLong", int.class));
			map.put(IType.STRING_TYPE, clazz.getMethod("getString", int.class));
			map.put(IType.FLOAT_TYPE, clazz.getMethod("getFloat", int.class));
			map.put(IType.DOUBLE_TYPE, clazz.getMethod("getDouble", int.class));
			map.put(IType.SQL_DATE_TYPE, clazz.getMethod("getDate", int.class));
			map.put(IType.SQL_TIME_TYPE, clazz.getMethod("getTime", int.class));
			map.put(IType.SQL_TIMESTAMP_TYPE, clazz.getMethod("getTimestamp", int.class));
			map.put(IType.SQL_CLOB_TYPE, clazz.getMethod("getClob", int.class));
			map.put(IType.SQL_BLOB_TYPE, clazz.getMethod("getBlob", int.class));
		}
		catch (Throwable e)
		{
			throw new ConvertException("SYS_CONVERT_INIT_RESULTSET_TYPE_MAP_ERROR", e);
		}
		type_map = Collections.unmodifiableMap(map);
	}
	
	/**
	 * Throws instead of returning null, so an unsupported type stops code generation with the type
	 * attached.
	 */
	private Method getMethodFromType(IClass type)
	{
		Method m = type_map.get(type);
		if (m == null)
		{
			throw new ConvertException("SYS_CONVERT_UNSUPPORTTED_TYPE_FOR_RESULTSET_GETTER").addScene("Type", type);
		}
		return m;
	}
	
	/**
	 * The object expression must be assignable to ResultSet. index is passed as the column index,
	 * which JDBC counts from 1.
	 */
	public RightValue genGetterCode(List<Stmt> stmts, RightValue object, IClass type, String name, int index)
	{
		if (!IType.RESULTSET_TYPE.isAssignableFrom(object.getType()))
		{
			throw new ConvertException("SYS_CONVERT_OBJECT_NOT_RESULTSET_TYPE").addScene("Type", object.getType());
		}
		
		return object.call(getMethodFromType(type), index);
	}
	
	public Stmt genSetterCode(RightValue value, RightValue object, IClass type, String name, int index)
	{
		// Result sets are only read here, so every setter request fails.
		throw new ConvertException("SYS_CONVERT_RESULTSET_NOT_SUPPORT_SETTER");
	}
}
