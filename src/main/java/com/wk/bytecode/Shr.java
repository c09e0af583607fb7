/*
 * Arithmetic right-shift node handing ShiftOp the ISHR and LSHR opcodes.
 */
package com.wk.bytecode;

class Shr extends ShiftOp {

    public Shr(RightValue v, RightValue shift) {
        super(v, shift,
            new int[]{
                Opcode.ISHR,
                Opcode.LSHR
            });
    }
}
