package com.wk.bytecode;

/**
 * The null literal. Its class also stands for the type of null (IType.NULL_TYPE), because null
 * itself has no Class.
 */
public final class NullValue extends ConstValue
{
	NullValue()
	{
	}

	/**
	 * Pushes null (aconst_null).
	 */
	@Override
	public void load(Code bc)
	{
		bc.push((String)null);
	}

	@Override
	public IClass getType()
	{
		return NULL_TYPE;
	}

	@Override
	public String toString()
	{
		return "NullValue[null]";
	}
}
