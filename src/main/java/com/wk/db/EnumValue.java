/*
 * Gives each subclass a registry of its own instances, keyed by their int value, so a stored int
 * can be turned back into the shared constant. Each constructor appends the new instance to a
 * static per-class list and rejects a second instance of that class with the same int. The static
 * lookups read that list, and if the class has none yet they force its static initializer so its
 * public static constants get built and registered first. Identity is the instance itself: equals
 * compares references, and readResolve maps a deserialized copy back onto the registered constant.
 */
package com.wk.db;

import com.wk.util.Class2;
import com.wk.util.Field2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 定义枚举类型
 * 
 * 应通过public static final 定义有效EnumValue
 * 子类应继承EnumValue
 *
 */
public abstract class EnumValue<T extends EnumValue<T>> implements Serializable {
	private static final long serialVersionUID = -6231047135730708264L;
	private String name;
	private String cname="";
	/**
	 * The stored int; it is the registry key, the hash code and the toString text all at once.
	 */
	private final int ivalue;

	/**
	 * 初始化Value
	 * @param _value 枚举类型值
	 * @param cname 枚举类型中文名称
	 */
	protected EnumValue(int _value,String cname) {
		this.ivalue=_value;
		if(cname!=null)this.cname=cname;
		// Registration happens inside the constructor, so every instance created, not only static
		// constants, enters the class's list and counts in the duplicate check.
		addThisToMap();
	}
	
	protected EnumValue(int _value) {
		this.ivalue=_value;
		addThisToMap();
	}

	/**
	 * Lists are keyed by the exact runtime class, so a subclass of a subclass keeps a separate
	 * list. A clashing int throws DBException before the add, and when that happens during static
	 * initialization the class fails to initialize.
	 */
	private void addThisToMap() {
		Class<?> cls = this.getClass();
		List<EnumValue> list = enumClasses.get(cls);
		if (list == null) {
			list = new ArrayList<EnumValue>();
			enumClasses.put(cls, list);
		}
		for (EnumValue en : list) {
			if (en.ivalue == ivalue) {
				throw new DBException("SYS_DB_SAME_ENUM_VALUE").addScene("name", name).addScene("value", ivalue);
			}
		}
		list.add(this);
	}

	/**
	 * Shared by all subclasses; one list per concrete class in creation order, which is also the
	 * order lookups scan and values returns.
	 */
	private final static Map<Class<?>, List<EnumValue>> enumClasses = new HashMap<Class<?>, List<EnumValue>>();

	/**
	 * 查找该枚举类型是否含有参数值
	 * @param enumType 枚举类型
	 * @param value  枚举类型值
	 * @return true 存在value
	 */
	@SuppressWarnings("rawtypes")
	public static <T extends EnumValue<T>> boolean isExistsValue(Class<T> enumType,int value) {
		if (!EnumValue.class.isAssignableFrom(enumType)) {
			throw new DBException("SYS_DB_ENUMVALUE_VALUEOF_UNSUPPORT_CLASS").addScene("InputCls", enumType.getName());
		}
		// A missing list means no instance of the class has been built yet; loading the class once
		// and re-reading covers that, and if it still has none the answer is false rather than an
		// error.
		List<EnumValue> list = enumClasses.get(enumType);
		if (list == null) {
			loadEnumValueClass(enumType);
			list = enumClasses.get(enumType);
		}
		if (list != null) {
			for (EnumValue en : list) {
				if (en.ivalue == value) {
					return true;
				}
			}
		}
		return false;
	}	
	
	/**
	 * 查找枚举类型值对应的枚举类型
	 * @param enumType 对应的枚举类型
	 * @param value  枚举类型值
	 * @return 对应值的枚举类型
	 */
	@SuppressWarnings("rawtypes")
	public static <T extends EnumValue<T>> T valueOf(Class<T> enumType,int value) {
		if (!EnumValue.class.isAssignableFrom(enumType)) {
			throw new DBException("SYS_DB_ENUMVALUE_VALUEOF_UNSUPPORT_CLASS").addScene("InputCls", enumType.getName());
		}
		List<EnumValue> list = enumClasses.get(enumType);
		if (list == null) {
			loadEnumValueClass(enumType);
			list = enumClasses.get(enumType);
		}
		if (list != null) {
			// Scans in creation order; since duplicates are rejected at construction at most one
			// entry can match, and no match throws instead of returning null.
			for (EnumValue en : list) {
				if (en.ivalue == value) {
					return (T) en;
				}
			}
		}
		throw new DBException("SYS_DB_ENUMVALUE_UNSUPPORT_VALUE_ERROR").addScene("EnumValueType", enumType.getName()).addScene("UnsupportValue", value);
	}
	
	/**
	 * 查找枚举类型值中文名称对应的枚举类型
	 * @param enumType 对应的枚举类型
	 * @param name  枚举类型值中文名称
	 * @return 对应值的枚举类型
	 */
	@SuppressWarnings("rawtypes")
	public static <T extends EnumValue<T>> T valueOf(Class<T> enumType,String name) {
		if (!EnumValue.class.isAssignableFrom(enumType)) {
			throw new DBException("SYS_DB_ENUMVALUE_VALUEOF_UNSUPPORT_CLASS").addScene("InputCls", enumType.getName());
		}
		List<EnumValue> list = enumClasses.get(enumType);
		if (list == null) {
			loadEnumValueClass(enumType);
			list = enumClasses.get(enumType);
		}
		if (list != null) {
			for (EnumValue en : list) {
				// Compares the display name exactly, and name must not be null; instances built
				// with the one-argument constructor have an empty display name.
				if (name.equals(en.cname)) {
					return (T) en;
				}
			}
		}
		throw new DBException("SYS_DB_ENUMVALUE_UNSUPPORT_NAME_ERROR").addScene("EnumValueType", enumType.getName()).addScene("UnsupportValue", name);
	}
	
	/**
	 * 获取该枚举类型的枚举类型值迭代器
	 * @param enumType 枚举类型
	 * @return 枚举类型值迭代器
	 */
	@SuppressWarnings("rawtypes")
	public static <T extends EnumValue<T>> Iterator values(Class<T> enumType) {
		List<EnumValue> list = enumClasses.get(enumType);
		if (list == null) {
			loadEnumValueClass(enumType);
			list = enumClasses.get(enumType);
		}
		// Returns null, not an empty iterator, when the class still has no instances after
		// loading.
		if (list != null && list.size() > 0) {
			return list.iterator();
		}
		return null;
	}
	
	/**
	 * 获取该枚举类型的枚举类型值列表
	 * @param enumType 枚举类型
	 * @return 枚举类型值列表
	 */
	@SuppressWarnings("rawtypes")
	public static <T extends EnumValue<T>> List<EnumValue> listValues(Class<T> enumType) {
		List<EnumValue> list = enumClasses.get(enumType);
		if (list == null) {
			loadEnumValueClass(enumType);
			list = enumClasses.get(enumType);
		}
		// Hands back the registry's own list rather than a copy; null when the class has no
		// instances.
		if (list != null && list.size() > 0) {
			return list;
		}
		return null;
	}
	@SuppressWarnings("rawtypes")
	private static <T extends EnumValue<T>> void loadEnumValueClass(Class<T> enumType) {
		try {
			// Passing true for initialize runs the static initializer if it has not run yet, which
			// is what constructs and registers the constants; if it already ran, nothing changes.
			Class.forName(enumType.getName(), true, enumType.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new DBException("SYS_DB_ENUMVALUE_CLASS_CANNOT_LOAD", e).addScene("ClassName", enumType.getName());
		}
	}

	/**
	 * 获取枚举类型值
	 * @return 枚举类型值
	 */
	public int getValue() {
		return ivalue;
	}
	
	/**
	 * 获取枚举类型值中文名称
	 * @return 枚举类型值中文名称
	 */
	public String getCname(){
		return cname;
	}

	/**
	 * 获取枚举类型值名称（声明变量名称）
	 */
	public String getName() {
		// Resolved lazily and then cached in the field.
		if (name != null) {
			return name;
		}
		// One scan names every constant held in a public static EnumValue field of this class, not
		// only this instance, so later calls on the others return at once. Errors on a field are
		// swallowed, and if no such field refers to this instance the result stays null.
		Field2[] fields = Class2.get(this.getClass()).getAllFields();
		for (Field2 field : fields) {
			if (field.isPublic() && field.isStatic() && EnumValue.class.isAssignableFrom(field.getType())) {
				try {
					field.setAccessible(true);
					EnumValue ev = (EnumValue) field.get(null);
					ev.name = field.getName();
				} catch (Exception e) {
				}
			}
		}
		return name;
	}
	
	/**
	 * A deserialized copy is replaced by the registered constant of its class and value, so it
	 * stays identical (and equal) to that constant.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Object readResolve() {
		// valueOf loads the class when needed and throws if this value is not registered.
		return valueOf((Class) this.getClass(), ivalue);
	}

	@Override
	public final boolean equals(Object obj) {
		// Reference identity; because readResolve returns the registered constant, a deserialized
		// value still equals its constant.
		if (this == obj) {
			return true;
		}else{
			return false;
		}
	}

	@Override
	public int hashCode() {
		// The int serves as the hash, consistent with identity equality since equal objects are
		// the same instance.
		return ivalue;
	}
	@Override
	public String toString() {
		// Prints the int rather than the declared name, e.g. a constant built with 3 prints "3".
		return String.valueOf(ivalue);
	}
}
