/*
 * Builds a > comparison, handing CmpOp the IFGT opcode and its negation IFLE.
 */
package com.wk.bytecode;

/** a>b */
class GreatThan extends CmpOp
{
	public GreatThan(RightValue v1, RightValue v2)
	{
		super(v1, v2, Opcode.IFGT, Opcode.IFLE);
		type = checkType();
	}
}
