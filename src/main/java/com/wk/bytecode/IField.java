/*
 * Describes a field by declaring class, name, modifiers and type, in IClass terms.
 */
package com.wk.bytecode;

public interface IField
{
	public IClass getDeclaringClass();

	public String getName();

	public int getModifiers();

	public IClass getType();
}
