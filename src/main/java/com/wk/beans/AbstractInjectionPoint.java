/*
 * Base for injection points. Every kind query answers false and every accessor returns null or -1,
 * so subclasses override only what applies to them; it also offers a helper that looks up the user
 * annotations bound to a type.
 */
package com.wk.beans;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

abstract class AbstractInjectionPoint implements InjectionPoint {


    protected Annotation[] getUserAnnotations(Injector injector, Type type, TypeResolver tr) {
        // Parameterized types are resolved through tr and looked up first. The raw class is looked
        // up only when that gives null and the type is a Class, so any other Type kind yields
        // null.
        Annotation[] userAnns = null;
        if (type instanceof ParameterizedType) {
            userAnns = injector.getUserAnnotations(tr.resolve(type));
        }
        if (userAnns == null && type instanceof Class) {
            userAnns = injector.getUserAnnotations((Class<?>) type);
        }
        return userAnns;
    }

    public boolean isParam() {
        return false;
    }

    public boolean isField() {
        return false;
    }

    public boolean isMethod() {
        return false;
    }

    public boolean isConstructor() {
        return false;
    }

    public int getParamIndex() {
        // -1 marks that this point is not a method or constructor parameter.
        return -1;
    }

    public String getParamName() {
        return null;
    }

    public Field getField() {
        return null;
    }

    public Method getMethod() {
        return null;
    }

    public Constructor getConstructor() {
        return null;
    }
}
