/*
 * Describes a place where a value is injected, such as a field or a method or constructor
 * parameter, with its generic type and annotations; the is methods tell the kind and the matching
 * getter returns the member.
 */
package com.wk.beans;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public interface InjectionPoint {
	@SuppressWarnings("rawtypes")
	boolean isAnnotationPresent(Class<? extends Annotation> annType);
    <T extends Annotation> T getAnnotation(Class<T> annType);
    Annotation[] getAnnotations();
    Type getGenericType();
    boolean isParam();
    boolean isField();
    boolean isMethod();
    boolean isConstructor();
    int getParamIndex();
    String getParamName();
    @SuppressWarnings("rawtypes")
	Field getField();
    Method getMethod();
    Constructor getConstructor();
}
