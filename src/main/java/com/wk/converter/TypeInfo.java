/*
 * Mutable holder that pairs a bytecode type with an optional reflective method and field and their
 * names. Each setter stores its value, and each getter returns what was last stored, or null until
 * it is set. Nothing here ties the names to the reflective objects, so callers must keep them
 * consistent.
 */
package com.wk.converter;

import com.wk.bytecode.IClass;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class TypeInfo
{
    /**
     * Set only at construction; no method reads it.
     */
    @SuppressWarnings("unused")
    private final IClass type;
    private String method_name;
    private Method method;
    private String field_name;
    private Field  field;

    public TypeInfo(IClass type)
    {
	this.type = type;
    }

    public void setMethodName(String name)
    {
	method_name = name;
    }

    public String getMethodName()
    {
	return method_name;
    }

    public void setMethod(Method method)
    {
	this.method = method;
    }

    public Method getMethod()
    {
	return method;
    }

    public void setFieldName(String name)
    {
	this.field_name = name;
    }

    public String getFieldName()
    {
	return this.field_name;
    }

    public void setField(Field field)
    {
	this.field = field;
    }

    public Field getField()
    {
	return this.field;
    }
}
