/*
 * Binary bitwise operation on int or long values. Both operands are converted to a common type,
 * and that type selects one of two opcodes.
 */
package com.wk.bytecode;

/**
 * A?B
 * 位运算
 */
class Bitop extends BaseValue {
    protected final RightValue v1,v2;
    protected final IClass type;
    protected final int op;

    public Bitop(RightValue v1 , RightValue v2 , int[] ops) {
        this.type = getCompatibleType(v1.getType(), v2.getType());
        if(type==null || !(type.isInteger()||type.isLong()))
            throw new ByteCodeException("SYS_BYTECODE_BITOP_MUST_INT_OR_LONG_TYPE")
                    .addScene("Type1",v1.getType())
                    .addScene("Type2",v2.getType());
        this.v1 = v1;
        this.v2 = v2;
        // ops holds the int opcode first and the long opcode second.
        if(type.isLong()) {
            this.op = ops[1];
        }else {
            this.op = ops[0];
        }
    }

    public IClass getType() {
        return type;
    }

    public void load(Code bc) {
        v1.load(bc);
        int op1 = getConvertOpcode(v1.getType(),type);
        // A zero conversion opcode means the operand already has the common type.
        if(op1!=0)
            bc.opcode(op1);
        v2.load(bc);
        int op2 = getConvertOpcode(v2.getType(),type);
        if(op2!=0)
            bc.opcode(op2);
        bc.opcode(op);
    }
}
