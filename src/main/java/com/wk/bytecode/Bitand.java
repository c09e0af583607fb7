/*
 * Bitwise AND of two int or long values, using IAND or LAND.
 */
package com.wk.bytecode;

/**
 * A&B
 */
class Bitand extends Bitop {
    public Bitand(RightValue v1 , RightValue v2) {
        super(v1,v2,new int[]{Opcode.IAND, Opcode.LAND});
    }
}
