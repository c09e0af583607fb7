/*
 * Models a local variable bound to one fixed slot and emits its loads and stores through Code with
 * the local's own type. Reads go through checkInitialized and checkValid, so loading before any
 * store throws, while arguments and this count as stored from construction. withType and
 * reuseForType derive a local for another type, keeping the slot unless the new type needs more
 * room. prepare and end emit nothing, since a fixed slot needs no setup or release.
 */
package com.wk.bytecode;

public class FixedLocal extends BaseBoolValue implements Local
{
	private final int slot;
	protected final boolean is_arg_or_this;
	protected final IClass type;
	protected final String name;

	/**
	 * Set by store and preset for arguments or this; a load or getSlot while it is false throws.
	 */
	protected boolean is_stored = false;
	protected boolean valid = true; //是否有效(在重用变量时有效)

	public FixedLocal(int slot, IClass type, boolean is_arg_or_this, String name)
	{
		if (type.isVoid())
			throw new ByteCodeException("SYS_BYTECODE_CANNOT_CREATE_VOID_TYPE_LOCAL");
		this.slot = slot;
		this.type = type;
		this.is_arg_or_this = is_arg_or_this;
		if (name != null)
			this.name = name;
		else
			this.name = "local";
		// Arguments and this already hold a value on method entry, so they start out initialized.
		this.is_stored = is_arg_or_this;
	}

	public FixedLocal(int slot, IClass type)
	{
		this(slot, type, false, null);
	}

	public FixedLocal(int slot, IClass type, String name)
	{
		this(slot, type, false, name);
	}

	/**
	 * Returns this when the type is unchanged; otherwise a new local on the same slot that keeps
	 * the argument flag and name, so an argument stays initialized.
	 */
	public FixedLocal withType(IClass type)
	{
		if (this.type.equals(type))
			return this;
		return new FixedLocal(slot, type, is_arg_or_this, name);
	}

	public Local reuseForType(IClass ntype)
	{
		if (this.type.equals(ntype))
			return this;
		// long and double take two slots, every other type one. Example: an int local reused for
		// long gives oldsize 1 and nowsize 2, so a LazyLocal is returned; a long reused for int
		// keeps the slot as a new FixedLocal that is not yet stored.
		int oldsize = ((type.isLong() || type.isDouble()) ? 2 : 1);
		int nowsize = ((ntype.isLong() || ntype.isDouble()) ? 2 : 1);
		if (nowsize > oldsize) //重用变量所占空间大小增加了,重新申请新空间
			return new LazyLocal(ntype, name);
		else
			return new FixedLocal(slot, ntype, name);
	}

	protected void checkInitialized()
	{
		if (!is_stored)
			throw new ByteCodeException("SYS_BYTECODE_LOCAL_VAR_USED_BEFORE_INITIALIZE")
				.addScene("Local", this);
	}

	protected void checkValid()
	{
		if (!valid)
			throw new ByteCodeException("SYS_BYTECODE_LOCAL_VAR_WAS_USED_BY_OTHER_TYPE")
				.addScene("Local", this);
	}

	@Override
	public int getSlot(Code bc)
	{
		checkInitialized();
		checkValid();
		return slot;
	}

	@Override
	public void load(Code bc)
	{
		checkInitialized();
		checkValid();
		bc.load(type, slot);
	}

	@Override
	public void store(Code bc)
	{
		// No initialized check here, because storing is what marks the local initialized; the flag
		// is set before the store is emitted.
		checkValid();
		is_stored = true;
		bc.store(type, slot);
	}

	@Override
	public IClass getType()
	{
		return type;
	}

	@Override
	public void prepare(Code bc)
	{
	}

	@Override
	public void end(Code bc)
	{
	}

	@Override
	public String toString()
	{
		return new StringBuilder(128).append("FixedLocal[slot=").append(slot)
				.append(", type=").append(type).append(" name=").append(name).append("]").toString();
	}

}
