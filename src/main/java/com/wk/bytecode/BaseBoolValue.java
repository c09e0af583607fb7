package com.wk.bytecode;

import java.util.ArrayList;
import java.util.List;

import javassist.bytecode.Bytecode;

/**
 * load and the two jump methods are each written in terms of the other, so a subclass must
 * override load or load_false_jump. nesting_depth counts the nested calls. If neither is overridden,
 * the second call to load throws instead of recursing without end.
 */
abstract class BaseBoolValue extends BaseValue implements BoolValue {

	private int nesting_depth = 0;

	public void load(Code bc) {
		nesting_depth++;
		if (nesting_depth >= 3) {
			throw new ByteCodeException(
					"SYS_BYTECODE_RECYCLE_LOAD_AND_LOAD_FALSE_JUMP_ON_BOOLVALUE")
					.addScene("BoolValue", this);
		}

		List<Label> jumps = load_false_jump(bc);

		// True falls through and pushes 1, false jumps past the GOTO to push 0, and both paths
		// meet at goto_end with one int on the stack.
		bc.push(1);
		Label goto_end = bc.jump(Bytecode.GOTO);

		bc.jump_here(jumps);
		bc.push(0);
		goto_end.jump_here();

		nesting_depth--;
	}

	public List<Label> load_false_jump(Code bc) {
		nesting_depth++;
		this.checkBoolValue(this);
		this.load(bc);

		List<Label> list = new ArrayList<>();
		// IFEQ pops the 0/1 pushed by load and jumps when it is 0, meaning false.
		list.add(bc.jump(Bytecode.IFEQ));
		nesting_depth--;
		return list;
	}

	public List<Label> load_true_jump(Code bc) {
		nesting_depth++;
		this.checkBoolValue(this);
		this.load(bc);

		List<Label> list = new ArrayList<>();
		list.add(bc.jump(Bytecode.IFNE));
		nesting_depth--;
		return list;
	}

	protected void checkBoolValue(BoolValue... bvs) {
		if (bvs == null)
			return;

		for (BoolValue bv : bvs) {
			if (!bv.getType().isBoolean()) {
				throw new ByteCodeException(
						"SYS_BYTECODE_NOT_MUST_BOOLEAN_TYPE").addScene("Type",
						bv.getType());
			}
		}
	}

	public BoolValue not() {
		this.checkBoolValue(this);
		return new Not(this);
	}

	public BoolValue and(BoolValue bv) {
		this.checkBoolValue(this, bv);
		return new And(this, bv);
	}

	public BoolValue or(BoolValue bv) {
		this.checkBoolValue(this, bv);
		return new Or(this, bv);
	}

	public IClass getType() {
		return BOOLEAN_TYPE;
	}

}
