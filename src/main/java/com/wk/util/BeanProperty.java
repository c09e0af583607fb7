/*
 * Describes one property of a bean class, backed either by a field or by a getter or setter
 * method, and exposes its name, type, modifiers and read or write flags. Reads and writes go
 * through ClassUtil with the owning class, using the field directly or invoking the method with no
 * argument for a read and one argument for a write. The is* predicates classify the property type
 * so callers can pick a conversion, and getListType recovers a List's element class from generic
 * signatures.
 */
package com.wk.util;

import com.wk.db.EnumValue;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;

/** Bean的属性描述者. */
public final class BeanProperty {
	/** 日志对象 */
	private static final Log logger = LogFactory.getLog();

	private final Class bcls;			//property的bean的类型
	private final Class2 bcls2;

	/**
	 * Exactly one of method and field is non-null; isField and isMethod test which, and every
	 * read, write and string helper branches on it.
	 */
	private final Method2 method;		//set或get方法, 与field不能都有, 不能都没有
	private final Field2 field;

	private final String fname;			//bean的属性名称
	/**
	 * For a field, its declared type; for a method, the single parameter's type for a setter,
	 * otherwise the return type.
	 */
	private final Class<?> type;		//属性的类型

	private final boolean is_static;		//是不是static方法或属性
	private final boolean is_public;		//是不是public方法或属性
	private final boolean is_final;		//是不是final方法或属性

	private final boolean is_read;		//是否可以进行get\读操作
	private final boolean is_write;		//是否可以进行set\写操作

	/** 创建Bean属性描述对象 */
	BeanProperty(Class2 bcls2, Field2 field) {
		this.bcls2 = bcls2;
		this.bcls = bcls2.getClazz();
		this.field = field; this.method = null;

		this.fname = field.getName();
		this.type = field.getType();

		this.is_static = field.isStatic();
		this.is_public = field.isPublic();
		this.is_final = field.isFinal();

		// Only public fields count as readable, and final ones are not writable, even though
		// getValue and setValue can reach private fields when accessPrivate is true.
		this.is_read = is_public;
		this.is_write = is_public && !is_final;
	}

	/** 创建Bean属性描述对象 */
	BeanProperty(Class2 bcls2, Method2 method, String fname) {
		this.bcls2 = bcls2;
		this.bcls = bcls2.getClazz();
		this.method = method; this.field = null;

		this.fname = fname;

		// A one-parameter method is a setter typed by its parameter; a no-parameter method is a
		// getter typed by its return type; any other arity leaves both flags false.
		Class[] params = method.getParameterTypes();
		if (params.length == 1) {
			this.type = params[0];
		} else {
			this.type = method.getReturnType();
		}

		this.is_static = method.isStatic();
		this.is_public = method.isPublic();
		this.is_final = method.isFinal();

		this.is_read = (params.length==0);
		this.is_write = (params.length==1);
	}

	/** 是否可以进行Get或Read等操作 */
	public boolean isRead() {
		return is_read;
	}

	/** 是否可以进行Set或Write等操作 */
	public boolean isWrite() {
		return is_write;
	}

	/** 是不是static方法或属性 */
	public boolean isStatic() {
		return is_static;
	}

	/** 是不是final方法或属性 */
	public boolean isFinal() {
		return is_final;
	}

	/** 根据类实例读属性值, 默认情况下不处理private属性 */
	public Object getValue(Object instance) {
		return getValue(instance, false);
	}

	/** 根据类实例读属性值 */
	public Object getValue(Object instance, final boolean accessPrivate) {
		if (isField()) {
			if (logger.isInfoEnabled()) {
				logger.info("Get the value from field [{}]", field);
			}
			return ClassUtil.getFieldValue(bcls, field.getField(), instance, accessPrivate);
		} else {
			if (logger.isInfoEnabled()) {
				logger.info("Get the value from method [{}]", method);
			}
			// The method is invoked with an empty argument array, so a read only fits a
			// getter-backed property.
			return ClassUtil.invoke(bcls, method.getMethod(), instance, accessPrivate, new Object[0]);
		}
	}

	/** 获取get value 字符串 */
	public String getReadString(String bean) {
		// For a field named age and bean "b" this gives b.age; for a method getAge it gives
		// b.getAge().
		if (isField()) {
			return bean+"."+fname;
		} else {
			return bean+"."+method.getName()+"()";
		}
	}

	/** 获取set value 字符串 */
	public String getWriteString(String bean, String value) {
		// Example with bean "b" and value "v": a field age gives b.age = v, a method setAge gives
		// b.setAge(v).
		if (isField()) {
			return bean+"."+fname+" = "+value;
		} else {
			return bean+"."+method.getName()+"("+value+")";
		}
	}

	/** 根据类实例和值写入属性, 默认情况下不处理private属性 */
	public void setValue(Object instance, Object value) {
		setValue(instance, value, false);
	}

	/** 根据类实例和值写入属性 */
	public void setValue(Object instance, Object value, final boolean accessPrivate) {
		if (isField()) {
			if (logger.isInfoEnabled()) {
				logger.info("Set the value from field [{}]", field);
			}
			ClassUtil.setField(bcls, field.getField(), instance, value, accessPrivate);
		} else {
			if (logger.isInfoEnabled()) {
				logger.info("Set the value from method [{}]", method);
			}
			// The value is passed as the single argument, matching a setter-backed property.
			ClassUtil.invoke(bcls, method.getMethod(), instance, accessPrivate, new Object[]{value});
		}
	}

	/** 是不是public方法或属性 */
	public boolean isPublic() {
		return is_public;
	}

	/** 是不是字段 */
	public boolean isField() {
		if (field != null)
			return true;
		return false;
	}

	/** 是不是方法 */
	public boolean isMethod() {
		if (method != null)
			return true;
		return false;
	}

	/** 获取字段(一般外部尽量不要用) */
	public Field getField() {
		// Null for a method-backed property; getMethod likewise returns null for a field-backed
		// one.
		return (field!=null ? field.getField() : null);
	}

	/** 获取方法(一般外部尽量不要用) */
	public Method getMethod() {
		return (method!=null ? method.getMethod() : null);
	}

	/** 获取bean的属性名称 */
	public String getName() {
		return fname;
	}

	/** 获取属性的类型 */
	public Class<?> getType() {
		return type;
	}

	/** 是不是int类型属性 */
	public boolean isInt() {
		// Primitive and wrapper types both match, so int and Integer properties are treated alike;
		// the same holds for the short, byte, long, double and boolean checks below.
		if (type==int.class || type==Integer.class)
			return true;
		return false;
	}

	/** 是不是short类型属性 */
	public boolean isShort() {
		if (type==short.class || type==Short.class)
			return true;
		return false;
	}

	/** 是不是Byte类型属性 */
	public boolean isByte() {
		if (type==byte.class || type==Byte.class)
			return true;
		return false;
	}

	/** 是不是长整型类型属性 */
	public boolean isLong() {
		if (type==long.class || type==Long.class)
			return true;
		return false;
	}

	/** 是不是浮点类型属性 */
	public boolean isDouble() {
		if (type==double.class || type==Double.class)
			return true;
		return false;
	}

	/** 是不是布尔类型属性 */
	public boolean isBoolean() {
		if (type==boolean.class || type==Boolean.class)
			return true;
		return false;
	}

	/** 是不是字符串类型属性 */
	public boolean isString() {
		if (type == String.class)
			return true;
		return false;
	}

	/** 是不是浮点大数相关属性 */
	public boolean isBigDecimal() {
		if (type == BigDecimal.class)
			return true;
		return false;
	}

	/** 是不是日期时间相关属性 */
	public boolean isJaDateTime() {
		if (type == JaDateTime.class)
			return true;
		return false;
	}

	/** date属性 */
	public boolean isJaDate() {
		if (type == JaDate.class)
			return true;
		return false;
	}

	/** time属性 */
	public boolean isJaTime() {
		if (type == JaTime.class)
			return true;
		return false;
	}

	/** 是不是service data相关属性 */
	public boolean isServiceData() {
		if (type == ServiceData.class)
			return true;
		return false;
	}

	/** 判断是不是枚举值接口的实现 */
	public boolean isEnumValue() {
		// True for EnumValue itself and for any class or interface implementing or extending it.
		return EnumValue.class.isAssignableFrom(type);
	}

	/** 是不是Bean属性, 判断了是不是一个类加载器与加载器为空.<br> int, String等等的类型加载器有含空值 */
	public boolean isBean() {
		// Primitives and core library types such as String have the bootstrap loader and give
		// null; JDK types of the platform loader (java.sql dates since JDK 9) are no beans either.
		// An array reports its element's loader, so an array of application classes also passes.
		if (type.getClassLoader() != null && type.getClassLoader() != ClassLoader.getPlatformClassLoader())
			return true;
		return false;
	}

	/** 是不是字符串类数组属性 */
	public boolean isStringArray() {
		if (type == String[].class)
			return true;
		return false;
	}

	/** 是不是字节数组属性 */
	public boolean isByteArray() {
		if (type == byte[].class)
			return true;
		return false;
	}

	/** 是不是短整数数组属性 */
	public boolean isShortArray() {
		if (type == short[].class)
			return true;
		return false;
	}

	/** 是不是整数数组属性 */
	public boolean isIntArray() {
		if (type == int[].class)
			return true;
		return false;
	}

	/** 是不是长整数数组属性 */
	public boolean isLongArray() {
		if (type == long[].class)
			return true;
		return false;
	}

	/** 是不是浮点数数组属性 */
	public boolean isDoubleArray() {
		if (type == double[].class)
			return true;
		return false;
	}

	/** 是不是Boolean数组属性 */
	public boolean isBoolArray() {
		if (type == boolean[].class)
			return true;
		return false;
	}

	/** 是不是浮点大数数组属性 */
	public boolean isBigDecimalArray() {
		// Matches BigDecimal[] only; a non-array type has no component type and returns false.
		Class subtype = type.getComponentType();
		if (subtype!=null && subtype==BigDecimal.class)
			return true;
		return false;
	}

	/** 是不是Bean数组相关属性 */
	public boolean isBeanArray() {
		Class subtype = type.getComponentType();
		// An element type with a non-null class loader qualifies; primitive and String elements do
		// not, since their loader is null.
		if (subtype!=null && subtype.getClassLoader()!=null)
			return true;
		return false;
	}

	/** 是不是数组属性, 会判断int, long等等 */
	public boolean isArray() {
		Class subtype = type.getComponentType();
		if (subtype != null) {
			// Only int, long, double, boolean and String elements, or elements with a non-null
			// loader, count: byte[], short[] and BigDecimal[] return false here.
			if (subtype==int.class || subtype==long.class || subtype==double.class ||
				subtype==boolean.class || subtype==String.class)
				return true;
			if (subtype.getClassLoader() != null)
				return true;
		}
		return false;
	}

	/** 返回数组的类型 */
	public Class getComponentType() {
		// Returns null for any array isArray rejects, such as byte[], as well as for non-arrays.
		if (isArray()) {
			return type.getComponentType();
		}
		return null;
	}

	/** 是不是列表属性 */
	public boolean isList() {
		// Also true for List subtypes such as ArrayList, since assignability is checked.
		return List.class.isAssignableFrom(type);
	}

	/** 返回列表的具体类型 */
	public Class getListType() {
		if (isList()) {
			Type gtype = null;
			if (field != null)
				gtype = field.getGenericType();
			else {
				// A method with parameters uses its first generic parameter type; with none it is
				// a getter and uses its generic return type.
				Type[] params = method.getGenericParameterTypes();
				if (params.length == 0) {
					gtype = method.getGenericReturnType();
				} else {
					gtype = params[0];
				}
			}
			// A raw List or a non-list gives null. The single type argument must be a plain class:
			// a wildcard, type variable or nested generic argument is not a Class and gives null.
			if (gtype instanceof ParameterizedType) {
				ParameterizedType ptype = (ParameterizedType)gtype;
				Type[] targs = ptype.getActualTypeArguments();
				// Example: List<String> gives String.class, while List<?> or List<List<String>>
				// gives null.
				if (targs.length == 1 && targs[0] instanceof Class) {
					return (Class)targs[0];
				}
			}
		}
		return null;
	}
}
