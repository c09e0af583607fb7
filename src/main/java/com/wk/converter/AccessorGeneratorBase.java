/*
 * Default compatible-type mapping for accessor generators, returning every type unchanged.
 */
package com.wk.converter;

import com.wk.bytecode.IClass;

public abstract class AccessorGeneratorBase
{
	public IClass getCompatibleType(IClass type)
	{
		return type;
	}
}
