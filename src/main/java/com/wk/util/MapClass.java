package com.wk.util;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.db.EnumValue;
import com.wk.lang.SystemException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * MapClass是类的Map表达，即将<code>BeanClass</code>映射为一个Map，
 * 通过属性名调用到属性的get/set函数即可访问属性。
 * 
 * 注意：若bean属性类型为EnumValue.
 * 在put的时候，第2个参数`prop`对应的值如果是Integer的话，会自动转为EnumValue.
 * 
 * 例如：
 * public class People {
 * 		private PeopleType peopleType;	//假设这个为枚举EnumValue值，但仍然为bean属性。
 * }
 * MapClass<People> mbean = MapClass.from(People.class);
 * mbean.put(people, "peopleType", new Integer(2));
 * 则people的peopleType属性值将被置为PeopleType的2类型值。
 */
public class MapClass<T> {
	/**
	 * Builds the MapClass for a class on its first cache miss.
	 */
	private static class MapClassCreator implements CacheObjectCreator<Class<?>, MapClass<?>> {
		@Override
		public MapClass<?> create(Class<?> key) {
			return new MapClass(key);
		}
	}
	
	private static MapClassCreator MAP_CLASS_CREATOR = new MapClassCreator();
	/**
	 * A static cache, so all callers share one MapClass per bean class, together with its getter
	 * and setter caches.
	 */
	private static Cache<Class<?>, MapClass<?>> cache = new HashCache<Class<?>, MapClass<?>>(MAP_CLASS_CREATOR);
	
	private final Class<T> beanClass;

	private final HashSet<String> properties;
	private final HashSet<String> read_properties;
	private final HashSet<String> write_properties;
	private final HashSet<String> rw_properties;
	
	private final HashMap<String, Class<?>> properties_types;
	
	/**
	 * Inner and non-static because it needs this MapClass's beanClass.
	 */
	private class PropGetterCreator implements CacheObjectCreator<String, PropertyGetter<T>> {
		@Override
		public PropertyGetter<T> create(String prop) {
			return Delegate.<T>delegatePropertyGetter(beanClass, prop);
		}
	}
	
	private final PropGetterCreator PROP_GETTER_CREATOR = new PropGetterCreator();
	private final Cache<String, PropertyGetter<T>> prop_getter_cache = new HashCache<String, PropertyGetter<T>>(PROP_GETTER_CREATOR);

	/**
	 * Keeps the declared property type next to the setter, so put can convert Integer to EnumValue
	 * without another lookup.
	 */
	class Setter {
		final Class<?> type;
		final PropertySetter<T> setter;
		
		public Setter(Class<?> type, PropertySetter<T> setter) {
			this.type = type;
			this.setter = setter;
		}
	}
	
	private class PropSetterCreator implements CacheObjectCreator<String, Setter> {
		@Override
		public Setter create(String prop) {
			// The type comes from properties_types. A name that is neither readable nor writable
			// gets null here.
			return new Setter(properties_types.get(prop), Delegate.<T>delegatePropertySetter(beanClass, prop));
		}
	}
	
	private final PropSetterCreator PROP_SETTER_CREATOR = new PropSetterCreator();
	private final Cache<String, Setter> prop_setter_cache = new HashCache<String, Setter>(PROP_SETTER_CREATOR);

	private MapClass(Class<T> beanClass) {
		this.beanClass = beanClass;
		this.properties = new HashSet<String>();
		this.read_properties = new HashSet<String>();
		this.write_properties = new HashSet<String>();
		this.rw_properties = new HashSet<String>();
		this.properties_types = new HashMap<String, Class<?>>();

		// Write properties are stored first, so when read and write types differ for one name, the
		// read type (put second) is kept.
		BeanProperty[] props_write = BeanUtil.getWriteProperties(beanClass);
		for (BeanProperty prop : props_write) {
			write_properties.add(prop.getName());
			properties_types.put(prop.getName(), prop.getType());
		}
		
		BeanProperty[] props_read = BeanUtil.getReadProperties(beanClass);
		for (BeanProperty prop : props_read) {
			read_properties.add(prop.getName());
			properties_types.put(prop.getName(), prop.getType());
		}
		
		// properties becomes the union of read and write names, and rw_properties their
		// intersection.
		properties.addAll(read_properties);
		properties.addAll(write_properties);
		rw_properties.addAll(read_properties);
		rw_properties.retainAll(write_properties);
	}
	
	/**
	 * 取类的映射对象, 每个类对应一个缓存的MapClass&lt;T&gt;.
	 * 
	 * @param beanClass class
	 * @return MapClass<T> 返回每个bean类的map类
	 */
	public static <T> MapClass<T> from(Class<T> beanClass) {
		if (beanClass == null)
			throw new IllegalArgumentException("Bean class cannot be null");

		// The cast holds because the creator builds each entry from its own key class.
		return (MapClass<T>) cache.get(beanClass);
	}
	
	/**
	 * Get all Property names of this bean.
	 */
	public Iterator<String> getProperties() {
		return properties.iterator();
	}

	/**
	 * Get all readable Property names of this bean.
	 */
	public Iterator<String> getReadProperties() {
		return read_properties.iterator();
	}

	/**
	 * Get all writeable Property names of this bean.
	 */
	public Iterator<String> getWriteProperties() {
		return write_properties.iterator();
	}

	/**
	 * Get all read-write Property names of this bean.
	 */
	public Iterator<String> getReadWriteProperties() {
		return rw_properties.iterator();
	}
	
	/**
	 * Check if certain property is readable
	 * 
	 * @param prop property name
	 * @return <code>true</code> if the property is readable otherwise <code>false</code> returned.
	 */
	public boolean isReadable(String prop) {
		return read_properties.contains(prop);
	}

	/**
	 * Check if certain property is writeable
	 *  
	 * @param prop property name
	 * @return <code>true</code> if the property is writeable otherwise <code>false</code> returned.
	 */
	public boolean isWriteable(String prop) {
		return write_properties.contains(prop);
	}

	/**
	 * Check if certain property is read-writeable
	 *  
	 * @param prop property name
	 * @return <code>true</code> if the property is read-writeable otherwise <code>false</code> returned.
	 */
	public boolean isReadWriteable(String prop) {
		return rw_properties.contains(prop);
	}

	/**
	 * Determine if a property called `prop` exists.
	 *  
	 * @param prop property name
	 * @return <code>true</code> if the property exists otherwise <code>false</code> returned.
	 */
	public boolean hasProperty(String prop) {
		return properties.contains(prop);
	}

	/**
	 * Get value of a property called `prop`.
	 * 
	 * @param prop property name
	 * @return return the value of the property `prop`.
	 */
	public Object get(T obj, String prop) {
		// Getter delegates are created lazily per name and cached for the life of this MapClass.
		PropertyGetter<T> pg = prop_getter_cache.get(prop);
		if (pg == null)
			throw new SystemException("SYS_NO_PROPERTY_GETTER").addScene("Class", beanClass).addScene("Property", prop);

		return pg.get(obj);
	}

	/**
	 * Put a property`prop` with a value `value` to this bean.
	 * 
	 * @param prop property name
	 * @param value property value
	 */
	public void put(T obj, String prop, Object value) {
		Setter ps = prop_setter_cache.get(prop);
		if (ps == null)
			throw new SystemException("SYS_NO_PROPERTY_SETTER").addScene("Class", beanClass).addScene("Property", prop);
		
		Class<?> type = ps.type;
		// Converts only an exact Integer, and only when the declared type is an EnumValue subtype.
		// A Long or any other value goes to the setter unchanged.
		if (EnumValue.class.isAssignableFrom(type) && value instanceof Integer) {
			int ivalue = (Integer)value;
			ps.setter.set(obj, EnumValue.valueOf((Class) type, ivalue));
		
		} else {
			ps.setter.set(obj, value);
		}
	}
}
