/*
 * Marks the 16-bit operand of an emitted jump so its target can be filled in later; jump_here
 * writes the offset to the current pc, a given address or another label's position.
 */
package com.wk.bytecode;

public class Label
{
	private final Code bc;
	private final int current;

	public Label(Code bc, int current)
	{
		this.bc = bc;
		this.current = current;
	}

	public int getPc()
	{
		return current;
	}

	public void jump_here()
	{
		jump_here(bc.currentPc());
	}

	/**
	 * The stored value is target - (current - 1). Example: operand at 10 and target 20 writes 11.
	 */
	public void jump_here(int offset) //offset是要跳转到的地址
	{
		//current是param的地址
		bc.write16bit(current, offset - current + 1);
	}

	public void jump_here(Label label)
	{
		bc.write16bit(current, label.current - current + 1);
	}
}
