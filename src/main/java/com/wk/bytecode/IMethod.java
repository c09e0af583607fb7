/*
 * Describes a method by declaring class, name, modifiers, IClass return and parameter types, and
 * Class exception types.
 */
package com.wk.bytecode;

public interface IMethod
{
	public IClass getDeclaringClass();

	public String getName();

	public int getModifiers();

	public IClass getReturnType();

	public IClass[] getParameterTypes();

	public Class[] getExceptionTypes();
}
