/*
 * Wraps a float constant, typed float, and emits it with Code.push.
 */
package com.wk.bytecode;

public class FloatValue extends ConstValue
{
	private final float value;
	private final IClass type;

	public FloatValue(float value)
	{
		this.value = value;
		this.type = RClass.FLOAT_TYPE;
	}

	@Override
	public void load(Code bc)
	{
		bc.push(value);
	}

	@Override
	public IClass getType()
	{
		return type;
	}
}
