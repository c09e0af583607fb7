/*
 * Builds a new array of a non-array, non-void component type, taking one length per dimension.
 * load pushes the lengths and emits the array-creating instruction. Each instance may be loaded
 * only once.
 */
package com.wk.bytecode;

/**
 * new 表达式的实现。它支持任意维度数组、基本类型对象类型数组两种创建方式。
 */
public class NewArrayValue extends BaseValue {
	private final RightValue[] dims;
	private final IClass compType;
	private final RArray arrayType;

	public NewArrayValue(Class clazz, int... dims) {
		this(clazz, ConstValue.from(dims));
	}

	public NewArrayValue(Class clazz, RightValue... dims) {
		this(RClass.from(clazz), dims);
	}

	public NewArrayValue(IClass clazz, int... dims) {
		this(clazz, ConstValue.from(dims));
	}

	public NewArrayValue(IClass clazz, RightValue... dims) {
		if (dims == null || dims.length == 0)
			throw new ByteCodeException("SYS_BYTECODE_NEW_ARRAY_WITH_NULL_DIMENSION");

		for (RightValue dim : dims) {
			// Each length must report isInteger and must not be boolean; only the lengths' static
			// types are checked.
			if (!dim.getType().isInteger() || dim.getType().isBoolean())
				throw new ByteCodeException("SYS_BYTECODE_NEW_ARRAY_OP_MUST_INT_SIZE").addScene("Type", dim.getType());
		}

		// The component must not itself be an array; deeper arrays come from passing more lengths,
		// e.g. int with 2 lengths gives int[][].
		if (clazz.isArray())
			throw new ByteCodeException("SYS_BYTECODE_NEW_ARRAY_TO_NEW_MULTI_ARRAY").addScene("Type", clazz);
		if (clazz.isVoid())
			throw new ByteCodeException("SYS_BYTECODE_NEW_ARRAY_FOR_VOID").addScene("Type", clazz);
		int dim_size = dims.length;
		// 设计多维数组
		RArray atype = new RArray(clazz);
		for (int i = 1; i < dim_size; ++i)
			atype = new RArray(atype);
		this.compType = clazz;
		this.dims = dims;
		this.arrayType = atype;
	}

	private void createNewArray(Code bc) {
		int dim_size = dims.length;
		// With more than one dimension, all lengths are pushed in order, then one instruction is
		// emitted with the full array descriptor and the dimension count.
		if (dim_size != 1) {
			for (RightValue dim : dims) dim.load(bc);
			bc.new_array(arrayType.getDescriptor(), dim_size);
		} else {
			// With one dimension, an object component gets a reference array, and each primitive
			// kind uses its newarray type code.
			dims[0].load(bc);
			// newarray 的基本类型编码
			if (compType.isObject()) bc.new_array(compType);
			else if (compType.isInt()) bc.new_array(Opcode.T_INT);
			else if (compType.isByte()) bc.new_array(Opcode.T_BYTE);
			else if (compType.isShort()) bc.new_array(Opcode.T_SHORT);
			else if (compType.isChar()) bc.new_array(Opcode.T_CHAR);
			else if (compType.isLong()) bc.new_array(Opcode.T_LONG);
			else if (compType.isFloat()) bc.new_array(Opcode.T_FLOAT);
			else if (compType.isDouble()) bc.new_array(Opcode.T_DOUBLE);
			else if (compType.isBoolean()) bc.new_array(Opcode.T_BOOLEAN);
			else
				throw new ByteCodeException("SYS_BYTECODE_NEW_ARRAY_UNKNOWN_TYPE").addScene("Type", compType);
		}
	}

	/**
	 * A second load throws, so one instance yields at most one array creation in the emitted code.
	 */
	private boolean loaded = false;
	@Override
	public void load(Code bc) {
		if (!loaded) {
			loaded = true;
			createNewArray(bc);
		} else
			throw new ByteCodeException("SYS_BYTECODE_NEW_ARRAY_CANNOT_LOAD_TWICE");
	}

	@Override
	public IClass getType() {
		return arrayType;
	}
}
