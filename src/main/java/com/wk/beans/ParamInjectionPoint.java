/*
 * Injection point for one parameter of a method or constructor, identified by index and name. The
 * chosen constructor sets exactly one of method and constructor, and isMethod, isConstructor, the
 * getters and toString branch on which one is set. At construction the given annotations are
 * merged with those getUserAnnotations finds for the parameter's generic type. Every annotation
 * lookup scans that merged array.
 */
package com.wk.beans;

import com.wk.util.Constructor2;
import com.wk.util.Method2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

class ParamInjectionPoint extends AbstractInjectionPoint {
	final Annotation[] anns;
	final int paramIndex;
	final String paramName;
	final Type genericType;

	final Method2 method;
	final Constructor2 constructor;

	public ParamInjectionPoint(Injector injector, Method2 method, int paramIndex, String paramName,
			Type genericType, Annotation[] anns, TypeResolver resolver) {
		this.constructor = null;
		this.method = method;
		this.paramIndex = paramIndex;
		this.paramName = paramName;
		this.genericType = genericType;

		// The merge runs once here; later lookups never consult the injector.
		this.anns = Annotations.merge(anns, getUserAnnotations(injector, genericType, resolver));
	}

	public ParamInjectionPoint(Injector injector, Constructor2 constructor, int paramIndex,
			String paramName, Type genericType, Annotation[] anns, TypeResolver resolver) {
		this.constructor = constructor;
		this.method = null;
		this.paramIndex = paramIndex;
		this.paramName = paramName;
		this.genericType = genericType;

		this.anns = Annotations.merge(anns, getUserAnnotations(injector, genericType, resolver));
	}

	@Override
	public boolean isParam() {
		return true;
	}

	@Override
	public boolean isMethod() {
		if (method != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isConstructor() {
		if (constructor != null) {
			return true;
		}
		return false;
	}

	@Override
	public int getParamIndex() {
		return paramIndex;
	}

	@Override
	public String getParamName() {
		return paramName;
	}

	@Override
	public Method getMethod() {
		return method != null ? method.getMethod() : null;
	}

	@Override
	public Constructor getConstructor() {
		return constructor != null ? constructor.getConstructor() : null;
	}

	public Type getGenericType() {
		return genericType;
	}

	@Override
	public boolean isAnnotationPresent(Class<? extends Annotation> annType) {
		// Matches on exact annotation type identity; the first matching entry wins.
		for (Annotation ann : anns) {
			Class<? extends Annotation> type = ann.annotationType();
			if (type == annType) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annType) {
		for (Annotation ann : anns) {
			Class<? extends Annotation> type = ann.annotationType();
			if (type == annType) {
				return (T) ann;
			}
		}
		return null;
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public Annotation[] getAnnotations() {
		return anns;
	}

	@Override
	public String toString() {
		if (method != null) {
			return method.toString() + " paramIndex=" + paramIndex;
		} else {
			// Reached only when method is null, which happens only through the constructor
			// overload that sets constructor.
			return constructor.toString() + " paramIndex=" + paramIndex;
		}
	}
}
