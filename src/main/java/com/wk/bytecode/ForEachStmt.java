/*
 * Holds the collection value and item local of a for-each header as a block-start marker: is_start
 * is true, is_end false, and load throws, so it emits no code by itself.
 */
package com.wk.bytecode;

public class ForEachStmt extends BaseStmt
{
	private final RightValue list;
	private final Local item;

	public ForEachStmt(RightValue list, Local item)
	{
		this.list = list;
		this.item = item;
	}

	public RightValue getListValue()
	{
		return list;
	}

	public Local getItem()
	{
		return item;
	}

	@Override
	public void load(Code bc)
	{
		throw new ByteCodeException("SYS_BYTECODE_FOR_EACH_STMT_CANNOT_BE_LOAD_DIRECTLY");
	}

	@Override
	public boolean is_start()
	{
		return true;
	}

	@Override
	public boolean is_end()
	{
		return false;
	}
}
