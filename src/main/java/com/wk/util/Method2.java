/*
 * Wraps one reflective Method together with the Class2 that declared it. The getters pass straight
 * through to the Method, and the is-checks test its modifier bits with Modifier. Only the declared
 * annotations are kept, in declaredAnns, a field inherited from Member2.
 */
package com.wk.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Wraps one Method, built by Class2. Annotations are the method's declared ones, read once and
 * then reused.
 */
public final class Method2 extends Member2 {
	private final Class2 declaringClass;
	private final Method method;

	/**
	 * Package-private, so only code in com.wk.util creates these. Neither argument is checked, so
	 * a null method fails at the first getter call.
	 */
	Method2(Class2 declaringClass, Method method) {
		this.declaringClass = declaringClass;
		this.method = method;
	}

	public Method getMethod() {
		return method;
	}

	public String getName() {
		return method.getName();
	}

	public Class2 getDeclaringClass() {
		return declaringClass;
	}

	public Class<?> getReturnType() {
		return method.getReturnType();
	}

	public Type getGenericReturnType() {
		return method.getGenericReturnType();
	}

	public Class<?>[] getParameterTypes() {
		return method.getParameterTypes();
	}

	public Type[] getGenericParameterTypes() {
		return method.getGenericParameterTypes();
	}

	public Annotation[][] getParameterAnnotations() {
		return method.getParameterAnnotations();
	}

	public int getModifiers() {
		return method.getModifiers();
	}

	public boolean isAbstract() {
		return Modifier.isAbstract(method.getModifiers());
	}

	public boolean isFinal() {
		return Modifier.isFinal(method.getModifiers());
	}

	public boolean isProtected() {
		return Modifier.isProtected(method.getModifiers());
	}

	public boolean isPublic() {
		return Modifier.isPublic(method.getModifiers());
	}

	public boolean isStatic() {
		return Modifier.isStatic(method.getModifiers());
	}

	/**
	 * Sets the flag on the wrapped Method itself, so it holds for every caller that shares this
	 * wrapper.
	 */
	public void setAccessible(boolean flag) {
		method.setAccessible(flag);
	}

	/**
	 * Every call after the first returns the same array, so a caller that writes into it changes
	 * what later callers see.
	 */
	public Annotation[] getDeclaredAnnotations() {
		if (declaredAnns == null)
			declaredAnns = method.getDeclaredAnnotations();
		return declaredAnns;
	}

	@Override
	public String toString() {
		return method.toString();
	}
}
