/*
 * Builds an int or long shift expression node: the constructor checks that the value is int or
 * long and the shift count a non-boolean integer, throwing ByteCodeException otherwise, and load
 * pushes the value, then the count, then emits the chosen opcode.
 */
package com.wk.bytecode;

class ShiftOp extends BaseValue {

    protected final RightValue v;
    protected final RightValue shift;
    protected final IClass type;
    protected final int op;

    public ShiftOp(RightValue v, RightValue shift, int[] ops) {
        IClass t1 = v.getType();
        if (!t1.isInt() && !t1.isLong())
            throw new ByteCodeException("SYS_BYTECODE_SHIFT_MUST_INT_OR_LONG_TYPE")
                .addScene("Type", t1);

        IClass t2 = shift.getType();
        if(!t2.isInteger() || t2.isBoolean())
            throw new ByteCodeException("SYS_BYTECODE_SHIFT_VALUE_MUST_INT_TYPE")
                .addScene("Type", t2);

        this.v     = v;
        this.shift = shift;

        type = v.getType();
        // ops[0] is the int opcode and ops[1] the long one.
        if (type.isLong())
            op = ops[1];
        else
            op = ops[0];
    }

    @Override
    public IClass getType() {
        return type;
    }

    @Override
    public void load(Code bc) {
        v.load(bc);
        shift.load(bc);
        bc.opcode(op);
    }
}
