/*
 * Emits the comparison of two values as a conditional jump. Each operand is loaded in fixed order
 * and converted to the shared type. The pair is then compared either by one two-operand integer
 * jump or by a compare instruction followed by a single-operand jump. The true and false variants
 * differ only in which opcode they pass.
 */
package com.wk.bytecode;

import java.util.ArrayList;
import java.util.List;

/**
 * 比较操作不能使用堆栈交换的方法直接调整，因为入栈的顺序是固定的
 * 所以只需要提前计算一下终值的类型即可。
 */
class CmpOp extends BaseBoolValue {
    
    protected final RightValue v1;
    protected final RightValue v2;
    
    protected IClass type;
    
    protected final int op_false;
    protected final int op_true;
    
    /**
     * Throws ByteCodeException when the two operand types have no compatible common type.
     */
    protected IClass checkType() {
        IClass type = getCompatibleType(v1.getType(), v2.getType());
        if (type == null) {
            throw new ByteCodeException("SYS_BYTECODE_CMP_INCOMPATITABLE_TYPE")
                .addScene("Type1", v1.getType()).addScene("Type2", v2.getType());
        }
        return type;
    }
    
    public CmpOp(RightValue v1, RightValue v2, int op_true, int op_false) {
        this.v1 = v1;
        this.v2 = v2;
        this.op_true = op_true;
        this.op_false = op_false;
    }
    
    /**
     * Expects the type field to be non-null. op is a single-operand IFxx opcode, and the returned
     * list holds exactly one jump label.
     */
    protected List<Label> load_jump(Code bc, int op) {
        v1.load(bc);
        int op1 = getConvertOpcode(v1.getType(), type);
        if (op1 != OP_NOP) {
            bc.opcode(op1);
        }
        v2.load(bc);
        int op2 = getConvertOpcode(v2.getType(), type);
        if (op2 != OP_NOP) {
            bc.opcode(op2);
        }
        
        //整数类型直接处理
        Label jump;
        if (type.isInteger()) { //各类整数
            //IFxx + 6 即对应的 IF_ICMPxx 指令
            jump = bc.jump(op + 6);
        } else {
            //其他类型操作放在栈上运算
            if (type.isLong()) { //LONG
                // LCMP leaves -1, 0 or 1, so the plain IFxx jump then tests that result against
                // zero.
                bc.opcode(OP_LCMP);
                jump = bc.jump(op);
            } else if (type.isDouble()) { //DOUBLE
                // DCMPL and FCMPL push -1 when either operand is NaN.
                bc.opcode(OP_DCMPL);
                jump = bc.jump(op);
            } else if (type.isFloat()) { //FLOAT
                bc.opcode(OP_FCMPL);
                jump = bc.jump(op);
            } else {
                throw new ByteCodeException("SYS_BYTECODE_IMPOSSIBLE").addScene("Type", type);
            }
        }
        List<Label> list = new ArrayList();
        list.add(jump);
        return list;
    }
    
    @Override
    public List<Label> load_false_jump(Code bc) {
        return load_jump(bc, op_false);
    }
    
    @Override
    public List<Label> load_true_jump(Code bc) {
        return load_jump(bc, op_true);
    }
}
