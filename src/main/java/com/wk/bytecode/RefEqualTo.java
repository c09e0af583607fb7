/*
 * Reference equality between two values, emitted as a single if_acmpeq or if_acmpne jump when both
 * sides are plain objects.
 */
package com.wk.bytecode;

import java.util.ArrayList;
import java.util.List;

class RefEqualTo extends EqualTo
{
	public RefEqualTo(RightValue v1, RightValue v2)
	{
		super(v1, v2);
	}
	
	@Override
	protected List<Label> load_jump(Code bc, int op)
	{
		// References support only equal and not-equal; any other opcode throws.
		if(op != Opcode.IFEQ && op != Opcode.IFNE)
			throw new ByteCodeException("SYS_BYTECODE_IMPOSSIBLE").addScene("Opcode", op);
		// Non-object types and comparisons against a null literal are left to the parent's
		// handling.
		if(type != OBJECT_TYPE || v1 instanceof NullValue || v2 instanceof NullValue)
			return super.load_jump(bc, op);
		v1.load(bc);
		v2.load(bc);
		Label jump;
		if(op == Opcode.IFEQ)
			jump = bc.jump(Opcode.IF_ACMPEQ);
		else
			jump = bc.jump(Opcode.IF_ACMPNE);
		List<Label> list = new ArrayList<Label>();
		list.add(jump);
		return list;
	}
}
