/*
 * Emits an instanceof test of a value against a type; the result is typed boolean.
 */
package com.wk.bytecode;

class InstanceOf extends BaseBoolValue
{
	private final RightValue v;
	private final IClass type;

	public InstanceOf(RightValue v, IClass type)
	{
		this.v = v;
		this.type = type;
	}

	@Override
	public void load(Code bc)
	{
		v.load(bc);
		bc.instance_of(type);
	}

	@Override
	public IClass getType()
	{
		return BOOLEAN_TYPE;
	}
}
