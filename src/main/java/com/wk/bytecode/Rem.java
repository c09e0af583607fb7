/*
 * Remainder operator, with opcodes given in int, long, double, float order.
 */
package com.wk.bytecode;

class Rem extends ArithOp
{
	public Rem(RightValue v1, RightValue v2)
	{
		super(v1, v2, new int[]{ Opcode.IREM, Opcode.LREM, Opcode.DREM, Opcode.FREM });
		type = checkType("REM");
	}
}
