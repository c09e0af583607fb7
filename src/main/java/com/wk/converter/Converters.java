/*
 * Produces conversion code and generated converter classes. Static tables map a from/to key to
 * either an ICast that emits a cast or a static method in SimpleConverters. convertTo tries type
 * equality first, then the cast table, then the method table, then the converter cache, and throws
 * when the pair is unknown. The bean-to-ServiceData and bean-to-Map builders each define a class
 * implementing IConverter. That class casts argument 0 to the bean class, reuses argument 1 or
 * creates a fresh target, copies each readable property through the accessor generators, and
 * returns the target. The HashCache creates bean-to-Map converters on demand.
 */
package com.wk.converter;

import com.wk.bytecode.BClass;
import com.wk.bytecode.Code;
import com.wk.bytecode.IClass;
import com.wk.bytecode.IType;
import com.wk.bytecode.Local;
import com.wk.bytecode.RClass;
import com.wk.bytecode.RightValue;
import com.wk.bytecode.Stmt;
import com.wk.bytecode.Stmts;
import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.db.EnumValue;
import com.wk.sdo.ServiceData;
import com.wk.util.BeanProperty;
import com.wk.util.BeanUtil;
import com.wk.util.ClassNameGenerator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Converters
{
	/**
	 * IConverter declares only convert, so the first declared method is that one; every generated
	 * class implements it.
	 */
	private static final Method CONVERTER_METHOD = IConverter.class.getDeclaredMethods()[0];
	
	/**
	 * Keyed by key_from(from, to); all sources widening to one target share a single ToCast
	 * instance.
	 */
	private static final Map<String, ICast> cast_converters;
	/**
	 * Maps a key_from pair to a public static SimpleConverters method taking the source value and
	 * returning the converted one.
	 */
	private static final Map<String, Method> simple_converters;
	
	/**
	 * Filled lazily by ConverterCreator; getConverter always builds keys with deep set to true.
	 */
	private static final Cache<PropKey, IConverter> cache = new HashCache<PropKey, IConverter>(new ConverterCreator());
	
	/**
	 * First type name, a dot, then the second name. Order matters, so the pairs (int, long) and
	 * (long, int) give different keys.
	 */
	private static String key_from(IClass t1, IClass t2)
	{
		return new StringBuilder(32).append(t1.getName()).append('.').append(t2.getName()).toString();
	}
	
	static
	{
		// Widening casts between primitive types, and conversions to String.
		HashMap<String, ICast> map = new HashMap<String, ICast>();
		
		ICast cast_obj;
		
		cast_obj = new ToCast(IType.INT_TYPE);
		map.put(key_from(IType.SHORT_TYPE, IType.INT_TYPE), cast_obj);
		map.put(key_from(IType.BYTE_TYPE, IType.INT_TYPE), cast_obj);

		cast_obj = new ToCast(IType.LONG_TYPE);
		map.put(key_from(IType.INT_TYPE, IType.LONG_TYPE), cast_obj);
		map.put(key_from(IType.SHORT_TYPE, IType.LONG_TYPE), cast_obj);
		map.put(key_from(IType.BYTE_TYPE, IType.LONG_TYPE), cast_obj);
		
		cast_obj = new ToCast(IType.FLOAT_TYPE);
		map.put(key_from(IType.INT_TYPE, IType.FLOAT_TYPE), cast_obj);
		map.put(key_from(IType.SHORT_TYPE, IType.FLOAT_TYPE), cast_obj);
		map.put(key_from(IType.BYTE_TYPE, IType.FLOAT_TYPE), cast_obj);
		
		cast_obj = new ToCast(IType.DOUBLE_TYPE);
		map.put(key_from(IType.INT_TYPE, IType.DOUBLE_TYPE), cast_obj);
		map.put(key_from(IType.SHORT_TYPE, IType.DOUBLE_TYPE), cast_obj);
		map.put(key_from(IType.BYTE_TYPE, IType.DOUBLE_TYPE), cast_obj);
		map.put(key_from(IType.LONG_TYPE, IType.DOUBLE_TYPE), cast_obj);
		map.put(key_from(IType.FLOAT_TYPE, IType.DOUBLE_TYPE), cast_obj);
		
		// Boolean appears only as a source for String, so no boolean-to-number cast exists.
		cast_obj = new ToCast(IType.STRING_TYPE);
		map.put(key_from(IType.INT_TYPE, IType.STRING_TYPE), cast_obj);
		map.put(key_from(IType.SHORT_TYPE, IType.STRING_TYPE), cast_obj);
		map.put(key_from(IType.BYTE_TYPE, IType.STRING_TYPE), cast_obj);
		map.put(key_from(IType.LONG_TYPE, IType.STRING_TYPE), cast_obj);
		map.put(key_from(IType.FLOAT_TYPE, IType.STRING_TYPE), cast_obj);
		map.put(key_from(IType.DOUBLE_TYPE, IType.STRING_TYPE), cast_obj);
		map.put(key_from(IType.BOOLEAN_TYPE, IType.STRING_TYPE), cast_obj);
		
		cast_converters = Collections.unmodifiableMap(map);
		
		// A failed method lookup aborts class initialisation with a ConvertException, leaving
		// Converters unusable.
		HashMap<String, Method> map1 = new HashMap<String, Method>();
		try
		{
			Class clazz = SimpleConverters.class;
			// getMethod needs the exact erased parameter types, int[] and List, and finds only
			// public methods.
			map1.put(key_from(IType.INT_ARRAY_TYPE, IType.LIST_TYPE), clazz.getMethod("int_array_to_list", int[].class));
			map1.put(key_from(IType.LIST_TYPE, IType.INT_ARRAY_TYPE), clazz.getMethod("int_list_to_array", List.class));
		}
		catch (Exception e)
		{
			throw new ConvertException("SYS_CONVERT_INIT_SIMPLE_CONVERTER_METHOD_ERROR", e);
		}
		simple_converters = Collections.unmodifiableMap(map1);
	}
	
	/**
	 * Emits a single cast to the fixed target type and appends nothing to stmts.
	 */
	static class ToCast implements ICast
	{
		IClass type;
		
		public ToCast(IClass type)
		{
			this.type = type;
		}
		
		/**
		 * Wraps a reflective Class through RClass.from so both constructors store an IClass.
		 */
		public ToCast(Class type)
		{
			this.type = RClass.from(type);
		}
		
		public RightValue convert(List<Stmt> stmts, RightValue value)
		{
			return value.cast_to(type);
		}
	}
	
	/**
	 * Kept public with public static methods, because getMethod finds only public members and
	 * generated code calls them.
	 */
	public static class SimpleConverters
	{
		/**
		 * Null gives null; otherwise each element is boxed into a list presized to the array
		 * length, so {3, 1} gives [3, 1].
		 */
		public static List<Integer> int_array_to_list(int[] ia)
		{
			if (ia == null)
				return null;
			
			int size = ia.length;
			List<Integer> list = new ArrayList<Integer>(size);
			for (int i=0; i<size; i++)
			{
				list.add(ia[i]);
			}
			return list;
			
		}
		
		/**
		 * Null gives null; each element is unboxed, so a null element throws NullPointerException.
		 */
		public static int[] int_list_to_array(List<Integer> list)
		{
			if (list == null)
				return null;
			
			int size = list.size();
			int[] ia = new int[size];
			for (int i=0; i<size; i++)
			{
				ia[i] = list.get(i);
			}
			return ia;
		}
	}
	
	/**
	 * Returns an expression for value converted between the two types, possibly after appending
	 * setup code to stmts. Identical types return value itself; a widening cast is preferred over
	 * a helper-method call.
	 */
	private static RightValue convertTo(List<Stmt> stmts, RightValue value, IClass from, IClass to)
	{
		if (to.equals(from))
		{
			return value;
		}
		
		// Process simple type conversion, such as :
		// int to long : int a, long b; b = (long)a;
		ICast cast_obj = get_cast_converter(from, to);
		if (cast_obj != null)
		{
			return cast_obj.convert(stmts, value);
		}
		
		// Process simple method for conversion, such as :
		// int[] -> List<Integer>
		Method method = get_simple_converter(from, to);
		if (method != null)
		{
			return Stmts.call(method, value);
		}
		
		// Finally, look up a cached converter between the two types.
		IConverter conv = getConverter(from, to);
		// An unknown pair is an error carrying both types as scene data.
		if (conv == null)
		{
			throw new ConvertException("SYS_CONVERT_UNABLE_CONVERT").addScene("From", from).addScene("To", to);
		}
		return null;
	}
	
	/**
	 * Null when the pair has no entry in the table.
	 */
	private static ICast get_cast_converter(IClass from, IClass to)
	{
		return cast_converters.get(key_from(from, to));
	}
	
	/**
	 * Null when the pair has no entry in the table.
	 */
	private static Method get_simple_converter(IClass from, IClass to)
	{
		return simple_converters.get(key_from(from, to));
	}
	
	/**
	 * True only for int and String; other primitives and boxed Integer give false.
	 */
	private static boolean isSimpleType(Class type)
	{
		if (type == int.class ||
		    type == String.class)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private static boolean isBeanType(IClass type)
	{
		Class clazz = type.getClazz();
		// Primitive types also report a null loader, so int is not treated as a bean.
		if (clazz.getClassLoader() != null)
		{
			// Classes loaded by the bootstrap loader are not treated as beans.
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * A new PropKey per call still hits cached entries, because PropKey compares by value. The
	 * result is whatever ConverterCreator made for the pair.
	 */
	public static IConverter getConverter(IClass from, IClass to)
	{
		return cache.get(new PropKey(from, to, true));
	}
	
	public static IConverter<Object, ServiceData> getBean2ServiceDataConverter(Class type)
	{
		return getBean2ServiceDataConverter(RClass.from(type));
	}
	
	/**
	 * Builds and instantiates, through its no-arg constructor, a class whose convert fills
	 * argument 1, or a new ServiceData when it is null, from the bean in argument 0.
	 */
	public static IConverter<Object, ServiceData> getBean2ServiceDataConverter(IClass btype)
	{
		Class bcls = btype.getClazz();
		String class_name = ClassNameGenerator.getImplClassName(IConverter.class, bcls, "Bean2ServiceData");
		BClass bclazz = new BClass(class_name);
		bclazz.setInterfaces(IConverter.class);
		Code bc = bclazz.createMethod(CONVERTER_METHOD).getCode();
		
		// These are locals of the generated convert method, not of this builder.
		Local from = Stmts.new_local();
		Local to = Stmts.new_local();
		bc.STMTS(from.assign(bc.ARG(0).cast_to(bcls)));
		// The generated code reuses a caller-supplied target and allocates one only when argument
		// 1 is null.
		bc.STMTS(
			Stmts.IF(bc.ARG(1).is_not_null()),
			Stmts.THEN(to.assign(bc.ARG(1).cast_to(IType.SERVICE_DATA_TYPE))),
			Stmts.ELSE(to.assign(Stmts.new_object(ServiceData.class)))
		);
		
		PropertyAccessorGenerator fg = BeanAccessorGenerator.getInstance();
		PropertyAccessorGenerator tg = ServiceDataAccessorGenerator.getInstance();
		
		// Only readable properties are visited. One whose getter or setter cannot be generated is
		// skipped, while a type ServiceData cannot hold aborts the whole build.
		BeanProperty props[] = BeanUtil.getReadProperties(bcls);
		for (BeanProperty prop : props)
		{
			IClass type = RClass.from(prop.getType());
			// Call field's getter code, such as : a = object.getValue()
			List<Stmt> stmts = new ArrayList<Stmt>();
			RightValue value = fg.genGetterCode(stmts, from, type, prop.getName(), 0);
			if (value != null)
			{
				// The ServiceData side may store a different type; null means it cannot store this
				// one.
				IClass totype = tg.getCompatibleType(type);
				if (totype == null)
				{
					throw new ConvertException("SYS_CONVERTER_SERVICEDATA_DOESNOT_SUPPORT_TYPE").addScene("Type", type);
				}
				
				RightValue tovar = convertTo(stmts, value, type, totype);
				Stmt stmt_setter = tg.genSetterCode(tovar, to, totype, prop.getName(), 0);
				if (stmt_setter != null)
				{
					stmts.add(stmt_setter);
					bc.STMTS(stmts);
				}
			}
		}
		
		bc.STMTS(Stmts.RETURN(to));
		
		try
		{
			// Any failure defining or instantiating the class is wrapped with the bean class as
			// scene data.
			Class clazz = bclazz.makeClass(bcls);
			return (IConverter<Object, ServiceData>)clazz.newInstance();
		}
		catch (Exception e)
		{
			throw new ConvertException("SYS_CONVERTER_GEN_BEAN_TO_MAP_ERROR", e).addScene("BeanClass", bcls);
		}
	}
	
	public static IConverter<Object, Map> getBean2MapConverter(Class type)
	{
		return getBean2MapConverter(RClass.from(type));
	}
	
	/**
	 * Same generated shape as the ServiceData builder, except values go to the map unconverted and
	 * a null argument 1 produces a new HashMap.
	 */
	public static IConverter<Object, Map> getBean2MapConverter(IClass btype)
	{
		Class bcls = btype.getClazz();
		String class_name = ClassNameGenerator.getImplClassName(IConverter.class, bcls, "Bean2Map");
		BClass bclazz = new BClass(class_name);
		bclazz.setInterfaces(IConverter.class);
		Code bc = bclazz.createMethod(CONVERTER_METHOD).getCode();
		
		Local from = Stmts.new_local();
		Local to = Stmts.new_local();
		bc.STMTS(from.assign(bc.ARG(0).cast_to(bcls)));
		bc.STMTS(
			Stmts.IF(bc.ARG(1).is_not_null()),
			Stmts.THEN(to.assign(bc.ARG(1).cast_to(IType.MAP_TYPE))),
			Stmts.ELSE(to.assign(Stmts.new_object(HashMap.class)))
		);
		
		PropertyAccessorGenerator bg = BeanAccessorGenerator.getInstance();
		PropertyAccessorGenerator mg = MapAccessorGenerator.getInstance();
		
		BeanProperty props[] = BeanUtil.getReadProperties(bcls);
		for (BeanProperty prop : props)
		{
			IClass type = RClass.from(prop.getType());
			// Call field's getter code, such as : a = object.getValue()
			List<Stmt> stmts = new ArrayList<Stmt>();
			RightValue value = bg.genGetterCode(stmts, from, type, prop.getName(), 0);
			if (value != null)
			{
				Stmt stmt_setter = mg.genSetterCode(value, to, type, prop.getName(), 0);
				if (stmt_setter != null)
				{
					stmts.add(stmt_setter);
					bc.STMTS(stmts);
				}
			}
		}
		
		bc.STMTS(Stmts.RETURN(to));
		
		try
		{
			Class clazz = bclazz.makeClass(bcls);
			return (IConverter<Object, Map>)clazz.newInstance();
		}
		catch (Exception e)
		{
			throw new ConvertException("SYS_CONVERTER_GEN_BEAN_TO_MAP_ERROR", e).addScene("BeanClass", bcls);
		}
	}
	
	/**
	 * Emits a switch over the value cast to the from type. Each EnumValue gets a case assigning
	 * its named constant. The default calls the enum's valueOf with the enum class and the
	 * original value.
	 */
	static class ToEnumValue implements ICast
	{
		IClass from;
		IClass to;
		
		public ToEnumValue(IClass from, IClass to)
		{
			this.from = from;
			this.to = to;
		}
		
		public RightValue convert(List<Stmt> stmts, RightValue value)
		{
			Class enumType = to.getClazz();
			List<EnumValue> list = EnumValue.listValues(enumType);
			// An enum with no listed values is rejected while generating code, not when the
			// generated code runs.
			if (list == null || list.size() <= 0)
			{
				throw new ConvertException("SYS_CONVERT_EMPTY_ENUM_VALUE").addScene("EnumType", enumType);
			}
			
			Local local = Stmts.new_local();
			stmts.add(local.assign(value.cast_to(from)));
			
			Local retval = Stmts.new_local(to);
			stmts.add(Stmts.SWITCH(local));
			for (EnumValue ev: list)
			{
				stmts.add(Stmts.CASE(ev.getValue(), retval.assign(Stmts.field(enumType, ev.getName()))));
			}
			stmts.add(Stmts.DEFAULT(retval.assign(Stmts.call(enumType, "valueOf", Stmts.new_class(enumType), value))));
			return retval;
		}
	}
	
	/**
	 * Only bean-to-Map pairs are built: the source needs a class loader and the target must be
	 * assignable to Map; any other pair yields null.
	 */
	private static class ConverterCreator implements CacheObjectCreator<PropKey, IConverter>
	{
		public IConverter create(PropKey key)
		{
			IClass from = key.from;
			IClass to = key.to;
			
			if (isBeanType(from) && IType.MAP_TYPE.isAssignableFrom(to))
			{
				return getBean2MapConverter(from);
			}
			else
			{
				return null;
			}
		}
	}
	
	/**
	 * Cache key for a converter; deep takes part in equality, so it must match for a hit.
	 */
	private static class PropKey
	{
		final IClass from;
		final IClass to;
		final boolean deep;
		
		public PropKey(IClass from, IClass to, boolean deep)
		{
			this.from = from;
			this.to = to;
			this.deep = deep;
		}
		
		public int hashCode()
		{
			// ORs the from hash with the to hash shifted left 8 bits, leaving deep out, which
			// equal keys tolerate. Swapped pairs usually differ: from 1, to 2 gives 1|512 = 513,
			// while from 2, to 1 gives 2|256 = 258.
			return from.hashCode() | (to.hashCode() << 8);
		}
		
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			
			if (!(obj instanceof PropKey))
				return false;
			
			PropKey key = (PropKey)obj;
			if (from.equals(key.from) && to.equals(key.to) && deep == key.deep)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
}
