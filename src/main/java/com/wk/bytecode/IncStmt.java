/*
 * Emits an in-place increment of an int left value by a fixed step, which may be negative. Locals
 * use the single iinc form on their slot; any other left value is prepared, loaded, added to and
 * stored back.
 */
package com.wk.bytecode;

/** v++ */
public class IncStmt extends BaseStmt implements Stmt
{
	private final LeftValue v;
	private final int inc;

	public IncStmt(LeftValue v)
	{
		this(v, 1);
	}

	public IncStmt(LeftValue v, int inc)
	{
		// Only an exact int type is accepted; short, byte, long and other types throw with the
		// value's type attached.
		if (!v.getType().isInt())
			throw new ByteCodeException("SYS_BYTECODE_INC_STMT_MUST_INT_TYPE")
					.addScene("ValueType", v.getType());
		this.v = v;
		this.inc = inc;
	}

	@Override
	public void load(Code bc)
	{
		if (v instanceof Local)
		{
			// pure loc: i++ 不会出错,因为对于不合法的情况在编译阶段已抛出异常,
			//			 而v是Local的情况,一定是var的规则,直接inc
			Local l = (Local) v;
			int s = l.getSlot(bc);
			bc.inc(s, inc);
		}
		else
		{
			// other: 需要先准备,先load,再store
			v.prepare(bc);
			v.load(bc);

			// The step is pushed and added with iadd, leaving the new value for store. Example: a
			// step of -2 makes v become v-2.
			bc.push(inc);
			bc.opcode(Code.OP_IADD);

			v.store(bc);
		}
	}
}
