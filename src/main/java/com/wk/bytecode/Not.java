/*
 * Negates a boolean value without emitting any instruction, by swapping its true-jump and
 * false-jump loading; not() gives back the original.
 */
package com.wk.bytecode;

import java.util.List;

class Not extends BaseBoolValue
{
	protected final BoolValue v;

	public Not(BoolValue v)
	{
		this.v = v;
	}

	@Override
	public List<Label> load_false_jump(Code bc)
	{
		return v.load_true_jump(bc);
	}

	@Override
	public List<Label> load_true_jump(Code bc)
	{
		return v.load_false_jump(bc);
	}

	@Override
	public BoolValue not()
	{
		return v;
	}
}
