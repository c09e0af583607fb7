package com.wk.util;

import java.util.Iterator;

/**
 * MapBean 是bean的Map形式.
 */
public class MapBean<T> {
	private final MapClass<T> mapClass;
	private final T bean;

	/**
	 * Create a new Bean from the pojo.
	 * 
	 * @param bean To be wrapped bean.
	 */
	@SuppressWarnings("unchecked")
	public MapBean(T bean) {
		// Rejected here so that later get and put calls never work on a null bean.
		if (bean == null)
			throw new IllegalArgumentException("Maped bean cannot be null");
		
		this.bean = bean;
		// The lookup uses the bean's runtime class, so subclass properties are visible. The cast
		// is unchecked because getClass yields Class<? extends T>.
		this.mapClass = (MapClass<T>) MapClass.from(bean.getClass());
	}

	/**
	 * Get the inner bean.
	 * 
	 * @return the inner bean.
	 */
	public T getBean() {
		return bean;
	}
	
	/**
	 * Get all Property names of this bean.
	 */
	public Iterator<String> getProperties() {
		return mapClass.getProperties();
	}

	/**
	 * Get all readable Property names of this bean.
	 */
	public Iterator<String> getReadProperties() {
		return mapClass.getReadProperties();
	}
	
	/**
	 * Get all writeable Property names of this bean.
	 */
	public Iterator<String> getWriteProperties() {
		return mapClass.getWriteProperties();
	}
	
	/**
	 * Check if certain property is readable
	 * 
	 * @param prop property name
	 * @return <code>true</code> if the property is readable otherwise <code>false</code> returned.
	 */
	public boolean isReadable(String prop) {
		return mapClass.isReadable(prop);
	}
	
	/**
	 * Check if certain property is writeable
	 *  
	 * @param prop property name
	 * @return <code>true</code> if the property is writeable otherwise <code>false</code> returned.
	 */
	public boolean isWriteable(String prop) {
		return mapClass.isWriteable(prop);
	}
	
	/**
	 * Determine if a property called `prop` exists.
	 *  
	 * @param prop property name
	 * @return <code>true</code> if the property exists otherwise <code>false</code> returned.
	 */
	public boolean hasProperty(String prop) {
		return mapClass.hasProperty(prop);
	}

	/**
	 * Get value of a property called `prop`.
	 * 
	 * @param prop property name
	 * @return return the value of the property `prop`.
	 */
	public Object get(String prop) {
		// Throws SystemException when no getter can be made for prop.
		return mapClass.get(bean, prop);
	}

	/**
	 * Put a property`prop` with a value `value` to this bean.
	 * 
	 * @param prop property name
	 * @param value property value
	 */
	public void put(String prop, Object value) {
		mapClass.put(bean, prop, value);
	}

	/**
	 * Set value of a property `prop`.
	 * 
	 * @param prop property name
	 * @param value property value
	 */
	public void set(String prop, Object value) {
		// Same as put, including the Integer to EnumValue conversion done by MapClass.
		put(prop, value);
	}
}
