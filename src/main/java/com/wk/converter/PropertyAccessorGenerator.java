/*
 * Contract for emitting property read and write code against one kind of object, and for mapping
 * value types to ones it can store.
 */
package com.wk.converter;

import com.wk.bytecode.IClass;
import com.wk.bytecode.RightValue;
import com.wk.bytecode.Stmt;

import java.util.List;

/**
 * Generates property getter and setter code.
 */
public interface PropertyAccessorGenerator
{
	/**
	 * Null means unsupported; the ServiceData converter builder checks for it and throws.
	 */
	IClass getCompatibleType(IClass type);
	
	RightValue genGetterCode(List<Stmt> stmts, RightValue object, IClass type, String name, int index);
	
	Stmt genSetterCode(RightValue value, RightValue object, IClass type, String name, int index);
}
