/*
 * Yields a value's hash code as an int: primitives are boxed so Object.hashCode can be invoked
 * virtually, void is rejected, and for a NullValue 0 is pushed instead of calling hashCode.
 */
package com.wk.bytecode;

class HashCode extends BaseValue
{
	private final RightValue v;

	public HashCode(RightValue v)
	{
		IClass t = v.getType();
		if (t.isVoid())
			throw new ByteCodeException("SYS_BYTECODE_CANNOT_CONVERT_VOID_TO_STRING");
		if (t.isPrimitive())
			v = v.box();

		this.v = v;
	}

	@Override
	public void load(Code bc)
	{
		v.load(bc);
		if (v instanceof NullValue)
			bc.push(0);
		else
			bc.invoke_virtual("java/lang/Object", "hashCode",
				"()I");
	}

	@Override
	public IClass getType()
	{
		return INT_TYPE;
	}
}
