/*
 * Builds a conditional expression that leaves one of two values on the stack according to a
 * boolean condition. The constructor checks the condition and picks a result type both branches
 * fit; load emits the condition's false jumps, the true value, a goto over the false value, and
 * then the false value.
 */
package com.wk.bytecode;

import java.util.List;

/** v1>v2?v3:v4 */
public class IFFValue extends BaseValue
{
	private final BoolValue cond;
	private final RightValue true_value;
	private final RightValue false_value;
	private final IClass type;

	public IFFValue(BoolValue cond, RightValue true_value, RightValue false_value)
	{
		if (cond == null)
			throw new ByteCodeException("SYS_BYTECODE_IF_CONDITION_CANNOT_BE_NULL");
		if (!cond.getType().isBoolean())
			throw new ByteCodeException("SYS_BYTECODE_CONDITION_MUST_BE_BOOLEAN")
					.addScene("Type", cond.getType());

		IClass t1 = true_value.getType();
		IClass t2 = false_value.getType();
		// The result is the branch type the other can be assigned to. Example: String and Object
		// give Object whichever side each is on; String and Integer fit neither way and throw.
		if (t1.isAssignableFrom(t2))
			type = t1;
		else if (t2.isAssignableFrom(t1))
			type = t2;
		else
			throw new ByteCodeException("SYS_BYTECODE_IFF_EXPR_NOT_COMPATIABLE")
					.addScene("FirstType", t1).addScene("SecondType", t2);
		this.cond = cond;
		this.true_value = true_value;
		this.false_value = false_value;
	}

	/**
	 * Guards against emitting the expression twice; a second load throws.
	 */
	private boolean loaded = false;

	@Override
	public void load(Code bc)
	{
		if (!loaded)
			loaded = true;
		else
			throw new ByteCodeException("SYS_BYTECODE_IFF_EXPR_CANNOT_LOAD_TWICE");
		//cond
		List<Label> jumps = cond.load_false_jump(bc);

		//true_value
		true_value.load(bc);
		//jump to end
		Label l2 = bc.jump(Code.OP_GOTO);

		// The condition's false jumps are patched to land here, at the start of the false value.
		bc.jump_here(jumps);

		//false_value
		false_value.load(bc);

		// The goto after the true value is patched to land after the false value, so exactly one
		// value is pushed on either path.
		l2.jump_here();		//if1
	}

	@Override
	public IClass getType()
	{
		return type;
	}
}
