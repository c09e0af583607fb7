/*
 * Models one element or subarray of an array, reached through one or more indexes, as both a
 * readable value and an assignment target. load walks every index, with an array load per step.
 * prepare does the same except for the last index, which leaves the array reference and that index
 * on the stack so that a value pushed afterwards can be written by store.
 */
package com.wk.bytecode;

public class ArrayItemValue extends BaseBoolValue implements LeftValue {
	private final int dims;
	private final RightValue array;
	private final RightValue[] indexs;
	private final IClass compType;

	public ArrayItemValue(RightValue array, int... indexs) {
		this(array, ConstValue.from(indexs));
	}

	public ArrayItemValue(RightValue array, RightValue... indexs) {
		IClass t = array.getType();

		if (!t.isArray()) {
			throw new ByteCodeException("SYS_BYTECODE_ITEM_OP_MUST_ARRAY_OBJECT").addScene("Type", t);
		}
		if (indexs == null || indexs.length == 0) {
			throw new ByteCodeException("SYS_BYTECODE_ITEM_OP_MUST_HAVE_INDEX");
		}
		int dims = 0;
		// Counts dimensions, so int[][] gives dims 2, which bounds how many indexes are allowed.
		while (t.isArray()) {
			dims++;
			t = t.getComponentType();
		}

		if (dims < indexs.length) {
			throw new ByteCodeException("SYS_BYTECODE_INDEX_SIZE_GREAT_THAN_ARRAY_DIMENSION")
					.addScene("ArrayDimension", dims).addScene("IndexSize", indexs.length);
		}

		for (RightValue index : indexs) {
			// Booleans are rejected even if isInteger reports true for them.
			if (!index.getType().isInteger() || index.getType().isBoolean()) {
				throw new ByteCodeException("SYS_BYTECODE_ITEM_OP_MUST_INT_INDEX").addScene("Type", index.getType());
			}
		}

		IClass compType = array.getType();
		// Gives the type after applying all indexes: int[][] with one index gives int[], and with
		// two it gives int.
		for (int i = 0; i < indexs.length; i++) {
			compType = compType.getComponentType();
		}
		this.dims = dims;
		this.array = array;
		this.indexs = indexs;
		this.compType = compType;
	}

	/**
	 * byte and boolean use BALOAD, char CALOAD, short SALOAD; anything that is not int, long,
	 * double or float, including references and subarrays, uses AALOAD.
	 */
	private static void load(Code bc, IClass type) {
		if (type.isByte() || type.isBoolean()) {
			bc.opcode(Opcode.BALOAD);
		} else if (type.isChar()) {
			bc.opcode(Opcode.CALOAD);
		} else if (type.isShort()) {
			bc.opcode(Opcode.SALOAD);
		} else if (type.isInteger()) {
			bc.opcode(Opcode.IALOAD);
		} else if (type.isLong()) {
			bc.opcode(Opcode.LALOAD);
		} else if (type.isDouble()) {
			bc.opcode(Opcode.DALOAD);
		} else if (type.isFloat()) {
			bc.opcode(Opcode.FALOAD);
		} else {
			bc.opcode(Opcode.AALOAD);
		}
	}

	private static void store(Code bc, IClass type) {
		if (type.isByte() || type.isBoolean()) {
			bc.opcode(Opcode.BASTORE);
		} else if (type.isChar()) {
			bc.opcode(Opcode.CASTORE);
		} else if (type.isShort()) {
			bc.opcode(Opcode.SASTORE);
		} else if (type.isInteger()) {
			bc.opcode(Opcode.IASTORE);
		} else if (type.isLong()) {
			bc.opcode(Opcode.LASTORE);
		} else if (type.isDouble()) {
			bc.opcode(Opcode.DASTORE);
		} else if (type.isFloat()) {
			bc.opcode(Opcode.FASTORE);
		} else {
			bc.opcode(Opcode.AASTORE);
		}
	}

	@Override
	public void load(Code bc) {
		array.load(bc);
		IClass t = array.getType();
		// For int[][] a with indexes i and j, this emits a, i, AALOAD (component int[]), then j,
		// IALOAD.
		for (int i = 0; i < indexs.length; i++) {
			t = t.getComponentType();
			indexs[i].load(bc);
			load(bc, t);
		}
	}

	@Override
	public void prepare(Code bc) {
		array.load(bc);
		IClass t = array.getType();
		for (int i = 0; i < indexs.length - 1; i++) {
			t = t.getComponentType();
			indexs[i].load(bc);
			load(bc, t);
		}
		// The last index is pushed without an array load, so the stack holds the array reference
		// and the index ready for the store opcode.
		indexs[indexs.length - 1].load(bc);
	}

	@Override
	public void store(Code bc) {
		// Uses compType, the element type after all indexes, which matches the array that prepare
		// left on the stack.
		store(bc, compType);
	}

	@Override
	public void end(Code bc) {
	}

	@Override
	public IClass getType() {
		return compType;
	}

	@Override
	public String toString() {
		return "ArrayItemValue";
	}
}
