/*
 * Maps between seven primitive types, their wrappers and their names through three unmodifiable
 * tables built once at class initialization; char and void are not in them. Lookups return false,
 * or hand the input back, when a type is in no table. The string builders produce Java source
 * fragments that box or unbox a value given as expression text.
 */
package com.wk.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PrimitiveUtil
{
	private static final Map<Class, Class> prim_to_wrapper = create_prim_to_wrapper();
	private static final Map<Class, Class> wrapper_to_prim = create_wrapper_to_prim();

	private static final Map<String, Class> name_to_prim = create_name_to_prim();

	//=====================================================================================
	private static Map<Class, Class> create_prim_to_wrapper()
	{
		Map<Class, Class> map = new HashMap<Class, Class>();
		map.put(int.class, Integer.class);
		map.put(short.class, Short.class);
		map.put(byte.class, Byte.class);
		map.put(long.class, Long.class);
		map.put(float.class, Float.class);
		map.put(double.class, Double.class);
		map.put(boolean.class, Boolean.class);

		return Collections.unmodifiableMap(map);
	}

	private static Map<Class, Class> create_wrapper_to_prim()
	{
		Map<Class, Class> map = new HashMap<Class, Class>();
		map.put(Integer.class, int.class);
		map.put(Short.class, short.class);
		map.put(Byte.class, byte.class);
		map.put(Long.class, long.class);
		map.put(Float.class, float.class);
		map.put(Double.class, double.class);
		map.put(Boolean.class, boolean.class);

		return Collections.unmodifiableMap(map);
	}

	private static Map<String, Class> create_name_to_prim()
	{
		Map<String, Class> map = new HashMap<String, Class>();
		map.put("int", int.class);
		map.put("short", short.class);
		map.put("byte", byte.class);
		map.put("long", long.class);
		map.put("float", float.class);
		map.put("double", double.class);
		map.put("boolean", boolean.class);

		return Collections.unmodifiableMap(map);
	}

	public static boolean isPrimitive(Class type)
	{
		if(type == null)
		{
			return false;
		}

		if(prim_to_wrapper.get(type) != null)
		{
			return true;
		}

		return false;
	}

	public static boolean isPrimitive(String name)
	{
		if(name == null)
		{
			return false;
		}

		if(name_to_prim.get(name) != null)
		{
			return true;
		}

		return false;
	}

	public static Class getPrimitive(String type)
	{
		if(type == null)
		{
			return null;
		}

		return name_to_prim.get(type);
	}

	public static boolean isPrimitiveWrapper(Class type)
	{
		if(type == null)
		{
			return false;
		}

		if(wrapper_to_prim.get(type) != null)
		{
			return true;
		}

		return false;
	}

	/**
	 * 获取基本数据类型的包装类，如果不是基本数据类型，则返回原值
	 */
	public static Class getWrapperClass(Class type)
	{
		// Wrappers and other non-primitive classes come back unchanged, so only a null type yields
		// null.
		if(isPrimitiveWrapper(type))
		{
			return type;
		}
		Class wrapper = prim_to_wrapper.get(type);
		if(wrapper == null)
		{
			return type;
		}

		return wrapper;
	}

	public static boolean isPrimitiveFor(Class t1, Class t2)
	{
		// True when t2 is t1's wrapper, and also when t1 equals t2 and is not primitive: (int,
		// Integer) and (String, String) both give true.
		if(getWrapperClass(t1) == t2)
		{
			return true;
		}
		return false;
	}

	public static Class getPrimitiveClass(Class type)
	{
		if(isPrimitive(type))
		{
			return type;
		}

		Class prim = wrapper_to_prim.get(type);
		if(prim == null)
		{
			return type;
		}

		return prim;
	}

	public static String getWrapperName(Class type)
	{
		Class rtype = getWrapperClass(type);
		// getWrapperClass returns null only for a null type, so that is the only input that throws
		// here.
		if(rtype == null)
		{
			throw new IllegalArgumentException("Not primitive or wrapper type [" + type + "]");
		}

		return StringUtil.lastPart(rtype.getName());
	}

	public static String getPrimitiveName(Class type)
	{
		// As with getWrapperName, only a null type reaches the exception.
		Class rtype = getPrimitiveClass(type);
		if(rtype == null)
		{
			throw new IllegalArgumentException("Not primitive or wrapper type [" + type + "]");
		}

		return rtype.getName();
	}

	public static String getWrapperString(Class type)
	{
		// Boolean is boxed by valueOf rather than a constructor. getWrapperString(int.class, "x")
		// gives "new java.lang.Integer(x)", while boolean gives "java.lang.Boolean.valueOf(x)".
		if(type == boolean.class || type == Boolean.class)
		{
			return "java.lang.Boolean.valueOf";
		}
		else
		{
			return "new " + getWrapperClass(type).getName();
		}
	}

	public static String getWrapperString(Class type, String str)
	{
		return getWrapperString(type) + "(" + str + ")";
	}

	public static String getUnwrapperString(Class type)
	{
		return "." + getPrimitiveName(type) + "Value()";
	}

	public static String getUnwrapperString(Class type, String str)
	{
		// The expression is wrapped in parentheses before the call, so
		// getUnwrapperString(Integer.class, "a + b") gives "(a + b).intValue()".
		return "(" + str + ")" + getUnwrapperString(type);
	}
}
