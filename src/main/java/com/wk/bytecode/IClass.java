/*
 * Describes a type for code generation in the shape of java.lang.Class: name, supertypes,
 * modifiers, members and descriptor, plus a test for each primitive kind, String, object and
 * array. Generator code relies on these tests rather than comparing classes, as FixedLocal does
 * with isLong and isDouble for slot size, and IFFValue uses isAssignableFrom to pick a conditional
 * expression's result type.
 */
package com.wk.bytecode;

public interface IClass extends IType
{
	public String getName();

	public IClass getSuperclass();

	public IClass[] getInterfaces();

	public int getModifiers();

	public Class getClazz();

	public boolean isInterface();

	public boolean isPrimitive();

	public boolean isVoid();

	public boolean isLong();

	public boolean isDouble();

	public boolean isFloat();

	public boolean isInteger();

	public boolean isInt();

	public boolean isShort();

	public boolean isByte();

	public boolean isBoolean();

	public boolean isChar();

	public boolean isString();

	public boolean isObject();

	public boolean isArray();

	public boolean isAssignableFrom(IClass clazz);

	public String getDescriptor();

	public IClass getComponentType();

	public IMethod[] getDeclaredConstructors();

	public IMethod[] getDeclaredMethods();

	public IMethod[] getAccessibleMethods();

	public IMethod[] getMethods();

	public IField[] getDeclaredFields();

	public IField[] getAccessibleFields();

	public IField[] getFields();

	public IField getField(String fieldName);
}
