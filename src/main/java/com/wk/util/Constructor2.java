/*
 * Wraps one Constructor for Class2 and passes each query straight to it. Only the declared
 * annotations are cached, in the declaredAnns field inherited from Member2.
 */
package com.wk.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;

/**
 * Wraps one Constructor, built by Class2. Annotations are the constructor's declared ones, read
 * once and then reused.
 */
public final class Constructor2 extends Member2 {
	private final Class2 declaringClass;
	private final Constructor<?> constructor;

	Constructor2(Class2 declaringClass, Constructor<?> constructor) {
		this.declaringClass = declaringClass;
		this.constructor = constructor;
	}

	public Constructor getConstructor() {
		return constructor;
	}

	public Class2 getDeclaringClass() {
		return declaringClass;
	}

	public Class<?>[] getParameterTypes() {
		return constructor.getParameterTypes();
	}

	public Type[] getGenericParameterTypes() {
		return constructor.getGenericParameterTypes();
	}

	public Annotation[][] getParameterAnnotations() {
		return constructor.getParameterAnnotations();
	}

	/**
	 * Changes the wrapped Constructor itself, so it also holds for callers of getConstructor.
	 */
	public void setAccessible(boolean flag) {
		constructor.setAccessible(flag);
	}

	/**
	 * Read on first call; later calls return that same array.
	 */
	public Annotation[] getDeclaredAnnotations() {
		if (declaredAnns == null)
			declaredAnns = constructor.getDeclaredAnnotations();
		return declaredAnns;
	}

	@Override
	public String toString() {
		return constructor.toString();
	}
}
