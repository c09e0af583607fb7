/*
 * Builds a >= comparison, handing CmpOp the IFGE opcode and its negation IFLT.
 */
package com.wk.bytecode;

/** a>=b */
class GreatEqual extends CmpOp
{
	public GreatEqual(RightValue v1, RightValue v2)
	{
		super(v1, v2, Opcode.IFGE, Opcode.IFLT);
		type = checkType();
	}
}
