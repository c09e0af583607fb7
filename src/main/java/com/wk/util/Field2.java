/*
 * Wraps one Field for Class2, passing reads, type queries and modifier tests straight to it. Only
 * the declared annotations are cached, in the declaredAnns field inherited from Member2.
 */
package com.wk.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Wraps one Field, built by Class2. Annotations are the field's declared ones, read once and then
 * reused.
 */
public final class Field2 extends Member2 {
	private final Class2 declaringClass;
	private final Field field;

	Field2(Class2 declaringClass, Field field) {
		this.declaringClass = declaringClass;
		this.field = field;
	}

	public Field getField() {
		return field;
	}

	public String getName() {
		return field.getName();
	}

	public Class2 getDeclaringClass() {
		return declaringClass;
	}

	public Class<?> getType() {
		return field.getType();
	}

	public Type getGenericType() {
		return field.getGenericType();
	}

	/**
	 * Reads the field of obj (null for a static field).
	 */
	public Object get(Object obj) throws IllegalAccessException {
		// Throws IllegalAccessException when the field is not accessible from here; calling
		// setAccessible(true) first lifts that.
		return field.get(obj);
	}

	public int getModifiers() {
		return field.getModifiers();
	}

	/**
	 * Each of these tests reads the modifiers again on every call.
	 */
	public boolean isFinal() {
		return Modifier.isFinal(field.getModifiers());
	}

	public boolean isPrivate() {
		return Modifier.isPrivate(field.getModifiers());
	}

	public boolean isPublic() {
		return Modifier.isPublic(field.getModifiers());
	}

	public boolean isStatic() {
		return Modifier.isStatic(field.getModifiers());
	}

	/**
	 * Changes the wrapped Field itself, so it also holds for callers of getField.
	 */
	public void setAccessible(boolean flag) {
		field.setAccessible(flag);
	}

	/**
	 * Filled on first call; later calls return that same array.
	 */
	public Annotation[] getDeclaredAnnotations() {
		if (declaredAnns == null)
			declaredAnns = field.getDeclaredAnnotations();
		return declaredAnns;
	}

	@Override
	public String toString() {
		return field.toString();
	}
}
