/*
 * Stands for a local variable whose JVM slot is taken lazily, on the first getSlot, load or store
 * against a Code, and whose type may be filled late by the first assign. Loads and getSlot require
 * that a store or assign has already happened, and stores require a known type. reuseForType hands
 * out a variable for another type that either keeps this slot or starts without one.
 */
package com.wk.bytecode;

/**
 * 这是一个局部变量助手类，负责管理BClass上的局部变量。
 */
public class LazyLocal extends BaseBoolValue implements Local {

	/**
	 * 这只是一个不重要的名称，用于便于记忆而已。
	 */
	protected final String name;
	/**
	 * 变量槽位，-1表示尚未分配，首次使用时才从当前的最大局部变量数分配。
	 */
	protected int slot = -1;
	/**
	 * 这是一个类型，最开始的时候可能为空。
	 * 当类型被填充以后，将不会再修改类型。
	 */
	protected IClass type;
	
	/**
	 * Set by store and by assign; load and getSlot throw until it is true, so a read before any
	 * write is caught while the code is being built.
	 */
	protected boolean is_stored = false;
	/**
	 * Starts true; getSlot, load, store, getType and assign call checkValid, which throws once
	 * this is false.
	 */
	protected boolean valid = true;

	/**
	 * 这是一个默认构造器，指定的name将为"local"，这在偏于调试的时候不容易记忆。
	 * 未指定类型，将可以与任何类型建立联系。
	 */
	public LazyLocal() {
		this((IClass) null, null);
	}
	/**
	 * 这是一个默认构造器，这在偏于调试的时候容易记忆。
	 * 未指定类型，将可以与任何类型建立联系。
	 * @param name  这个名称将在错误的时候被输出显示出来，用于帮助调试。
	 */
	public LazyLocal(String name) {
		this(null, name);
	}
	/**
	 * 这是一个默认构造器，指定的name将为"local"，这在偏于调试的时候不容易记忆。
	 * 指定类型，将可以与该类型建立联系。
	 * @param type   这个类型用于管理自己所分配的变量槽位类型，若未指定类型，则可以与任何类型建立联系。
	 *                    这个类型在最开始指定后不会再修改。
	 */
	public LazyLocal(IClass type) {
		this(type, null);
	}
	/**
	 * 这是一个默认构造器，这在偏于调试的时候容易记忆。
	 * 指定类型，将可以与该类型建立联系。
	 * @param name  这个名称将在错误的时候被输出显示出来，用于帮助调试。
	 * @param type   这个类型用于管理自己所分配的变量槽位类型，若未指定类型，则可以与任何类型建立联系。
	 *                    这个类型在最开始指定后不会再修改。
	 */
	public LazyLocal(IClass type, String name) {
		if (name != null) this.name = name;
		else this.name = "local";
		this.type = type;
	}

	@Override
	public Local reuseForType(IClass ntype) {
		// Before a slot exists, or for an equal type, nothing has to be shared, so this same
		// object is returned.
		if (this.slot == -1 || type.equals(ntype)) return this;	//类型相同或尚未分配槽位，直接使用本变量
		// Width in slots: long and double take 2, every other type 1. Example: an int local at
		// slot 5 reused for long gives 1 < 2, so a new LazyLocal with no slot yet; a long at slot
		// 5 reused for int gives a FixedLocal at slot 5.
		int oldsize = (type.isLong() || type.isDouble()) ? 2 : 1;
		int nowsize = (ntype.isLong() || ntype.isDouble()) ? 2 : 1;
		if (nowsize> oldsize)
			return new LazyLocal(ntype, name);
		else {					//若类型所占槽数没有增加，那么继续使用原来的槽位。
			return new FixedLocal(slot, ntype, name);
		}
	}

	protected void checkSlot(Code bc) {
		if (slot == -1) {
			// The first call takes the slot from the code's current max-locals value, e.g. 3 gives
			// slot 3, and writes the value back, one higher for long or double; later calls keep
			// the slot.
			int maxLocals = bc.getMaxLocals();
			slot = maxLocals;
			if (type.isLong() || type.isDouble()) maxLocals++;
			bc.setMaxLocals(maxLocals);
		}
	}

	/**
	 * Fills the type only while it is still empty; a known type is never replaced, even by a
	 * different one.
	 */
	protected void checkType(IClass itype) {
		if (type == null) type = itype;
	}

	/**
	 * Throws when no type came from the constructor and none has yet been taken from an assign.
	 */
	protected void checkType() {
		if (type == null) throw new ByteCodeException("SYS_BYTECODE_USE_LOCAL_BEFORE_ASSIGN").addScene("Local", this);
	}

	protected void checkInitialized() {
		if (!is_stored)
			throw new ByteCodeException("SYS_BYTECODE_LOCAL_VAR_USED_BEFORE_INITIALIZE").addScene("Local", this);
	}

	protected void checkValid() {
		if (!valid)
			throw new ByteCodeException("SYS_BYTECODE_LOCAL_VAR_WAS_USED_BY_OTHER_TYPE").addScene("Local", this);
	}

	@Override
	public int getSlot(Code bc) {
		checkValid();
		checkInitialized();
		checkSlot(bc);
		checkType();
		return slot;
	}

	@Override
	public void load(Code bc) {
		checkValid();
		checkInitialized();
		checkSlot(bc);
		checkType();
		// After the checks both slot and type are set, so bc.load can choose the type-specific
		// load for this slot.
		bc.load(type, slot);
	}

	@Override
	public void store(Code bc) {
		checkValid();
		checkSlot(bc);
		checkType();
		// Marked before emitting, so later loads pass checkInitialized.
		is_stored = true;
		bc.store(type, slot);
	}

	@Override
	public IClass getType() {
		checkValid();
		checkType();
		return type;
	}

	@Override
	public void prepare(Code bc) {
		// 无需任何处理
	}

	@Override
	public void end(Code bc) {
		// 无需任何处理
	}

	@Override
	public Stmt assign(Object value) {
		return assign(ConstValue.from(value));
	}
	@Override
	public Stmt assign(RightValue value) {
		checkValid();
		// An untyped local takes the value's type here; a typed one keeps its own, with no
		// comparison against the value's type.
		checkType(value.getType());
		// Counts as initialized as soon as the statement object is built, not when it is emitted.
		is_stored = true;
		return new AssignStmt(this, value);
	}

	@Override
	public String toString() {
		return "LazyLocal[slot=" + slot + ", type=" + type + " name=" + name + "]";
	}
}
