/*
 * Wraps an int-sized constant, storing it widened to int while recording whether it came from int,
 * byte, short or char. load pushes the int value through Code.push whatever the recorded type;
 * getType reports the source type, which IncValue checks to decide on an in-place increment.
 */
package com.wk.bytecode;

public class IntValue extends ConstValue
{
	/**
	 * By Java widening, char is widened without sign, byte and short with sign.
	 */
	private final int value;
	private final IClass type;

	public IntValue(int value)
	{
		this.value = value;
		this.type = RClass.INT_TYPE;
	}

	public IntValue(byte value)
	{
		this.value = value;
		this.type = RClass.BYTE_TYPE; //支持java byte type
	}

	public IntValue(short value)
	{
		this.value = value;
		this.type = RClass.SHORT_TYPE; //支持java short type
	}

	public IntValue(char value)
	{
		this.value = value;
		this.type = RClass.CHAR_TYPE; //支持java char type
	}

	public int getValue()
	{
		return value;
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

	@Override
	public String toString()
	{
		return new StringBuilder(128).append("IntValue[").append(value).append("]").toString();
	}
}
