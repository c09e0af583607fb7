/*
 * Left-shift node handing ShiftOp the ISHL and LSHL opcodes.
 */
package com.wk.bytecode;

class Shl extends ShiftOp {
    public Shl(RightValue v, RightValue shift) {
        super(v, shift,
            new int[]{
                Opcode.ISHL,
                Opcode.LSHL
            });
    }
}
