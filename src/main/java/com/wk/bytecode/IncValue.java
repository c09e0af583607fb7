/*
 * Wraps a left value as an increment or decrement expression whose value is the variable after the
 * change. A constant int, short or byte step becomes an IncStmt; any other step becomes an Add or
 * Sub of the variable and the step. The first load emits the update and then reloads the variable;
 * later loads only reload it. prepare, store and end pass straight through to the wrapped left
 * value.
 */
package com.wk.bytecode;

/** v++ */
class IncValue extends BaseBoolValue implements LeftValue
{
	private final LeftValue lv;
	private final IncStmt stmt;
	private final RightValue addvalue;

	/**
	 * Cleared by the first load so the update is emitted once and later loads just read the
	 * variable.
	 */
	private boolean first = true;

	public IncValue(LeftValue lv, int v)
	{
		this.lv = lv;
		this.stmt = new IncStmt(lv, v);
		this.addvalue = null;
	}

	public IncValue(LeftValue lv, RightValue v)
	{
		this(lv, v, false);
	}

	public IncValue(LeftValue lv, RightValue v, boolean dec)
	{
		boolean using_inc = false;
		int value = 0;
		if (v instanceof IntValue)
		{
			IntValue iv = (IntValue) v;
			IClass vt = iv.getType();
			// char constants and non-IntValue steps miss this path and go through Add or Sub.
			// Example: dec with IntValue 3 gives IncStmt(lv, -3).
			if (vt.isInt() || vt.isShort() || vt.isByte())
			{
				using_inc = true;
				value = dec ? -iv.getValue() : iv.getValue();
			}
		}

		if (using_inc)
		{
			this.stmt = new IncStmt(lv, value);
			this.addvalue = null;
		}
		else
		{
			this.stmt = null;
			if (dec)
				this.addvalue = new Sub(lv, v);
			else
				this.addvalue = new Add(lv, v);
		}

		this.lv = lv;
	}

	@Override
	public void prepare(Code bc)
	{
		lv.prepare(bc);
	}

	@Override
	public void store(Code bc)
	{
		lv.store(bc);
	}

	@Override
	public void end(Code bc)
	{
		lv.end(bc);
	}

	@Override
	public void load(Code bc)
	{
		if (first)
		{
			if (stmt != null)
				stmt.load(bc);
			else
			{
				lv.prepare(bc);
				addvalue.load(bc);

				IClass from = addvalue.getType();
				IClass to = lv.getType();
				// The sum may have a different type from the variable, so a conversion opcode is
				// emitted when getConvertOpcode returns one; 0 means no conversion is emitted.
				if (!from.equals(to))
				{
					int op = getConvertOpcode(from, to);
					if (op != 0)
						bc.opcode(op);
				}
				lv.store(bc);
				lv.end(bc);
			}
			first = false;
		}
		// Always reloads the variable, so the expression yields the updated value, as a prefix ++v
		// does.
		lv.load(bc);
	}

	@Override
	public IClass getType()
	{
		return lv.getType();
	}
}
